/*
 * Holds one shared BabyTingActivity reference behind a lazily created singleton, so other code can
 * change that activity's content padding without holding the activity itself.
 */
package com.telsarel.babyting.ui;

public class ContainerViewHelper {
    private static ContainerViewHelper mHelper = null;
    private BabyTingActivity activity;

    private ContainerViewHelper() {
    }

    public static synchronized ContainerViewHelper getInstance() {
        ContainerViewHelper containerViewHelper;
        synchronized (ContainerViewHelper.class) {
            if (mHelper == null) {
                mHelper = new ContainerViewHelper();
            }
            containerViewHelper = mHelper;
        }
        return containerViewHelper;
    }

    /**
     * Does nothing until setActivity has supplied a non-null activity; the four values pass to
     * setContentPadding in the same order.
     */
    public void updateLayout(int space, int topSpace, int containerBarSpace, int containerSpace) {
        if (this.activity != null) {
            this.activity.setContentPadding(space, topSpace, containerBarSpace, containerSpace);
        }
    }

    public void setActivity(BabyTingActivity ac) {
        this.activity = ac;
    }
}
