/*
 * Declares one callback that receives an int request code.
 */
package com.app.aminaboutique.interfaces;

public interface AlertClicked {
    public void onAlertClicked(int requestCode);
}
