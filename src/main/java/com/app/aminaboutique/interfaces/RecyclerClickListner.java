/*
 * Declares click and long-click callbacks that receive a list position and a view.
 */
package com.app.aminaboutique.interfaces;

import android.view.View;

public interface RecyclerClickListner {
    void onItemClick(int position, View view);
    void onItemLongClick(int position, View view);

}
