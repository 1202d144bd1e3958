/*
 * Stand-in for Google Play services' OnCompleteListener (not usable here, see the README).
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
