/*
 * Interface with one method returning an app bar layout status as an int.
 */
package com.telsarel.babyting.ui.view;

public interface AppBarLayoutObserved {
    int getAppBarLayoutStatus();
}
