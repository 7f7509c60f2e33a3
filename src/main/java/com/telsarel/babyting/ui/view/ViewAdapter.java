/*
 * Scales design-pixel sizes, paddings and margins to the current screen through one static factor,
 * Scale. initWithContext sets that factor from the screen's shorter side divided by a design
 * width. Until it runs, Scale is 1, so every setter passes values through unchanged. Each setter
 * returns at once on a null view, multiplies its pixel values by the factor (or by 1 when a scale
 * flag is false), and truncates to int. It then writes the result back with View.setPadding or
 * setLayoutParams.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

/**
 * 屏幕自适应
 *
 */

public class ViewAdapter {
    /**
     * Shared by every setter and overwritten on each initWithContext call; a zero iDesignWidth
     * makes it infinite.
     */
    private static float Scale = 1;

    /**
     * 执行初始化
     */
    public static void initWithContext(Context context, int iDesignWidth) {
        // 获得屏幕的分辨率
        // 屏幕宽高
        // 标准分辨率
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The shorter side is used so the factor is the same in portrait and landscape; for
        // example, 1920x1080 and 1080x1920 both give 1080, and with a design width of 720 Scale
        // becomes 1.5.
        if (width > height) {
            width = height;
        }

        // 缩放比例
        Scale = width / (float) iDesignWidth;
    }

    /**
     * 设置宽高
     */
    public static void setSize(View iView, int iWidth, int iHeight) {
        if (iView == null) {
            return;
        }
        // Truncation toward zero: with Scale 1.5, a width of 101 gives 151.5, which becomes 151.
        int width = (int) (Scale * iWidth);
        int height = (int) (Scale * iHeight);

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are flags, not sizes, so the scaled values are
        // replaced; at Scale 1.5, WRAP_CONTENT would otherwise become -3, which is not a valid
        // value.
        if (iWidth == LayoutParams.MATCH_PARENT || iWidth == LayoutParams.WRAP_CONTENT)
            width = iWidth;
        if (iHeight == LayoutParams.MATCH_PARENT || iHeight == LayoutParams.WRAP_CONTENT)
            height = iHeight;
        // Existing params are changed in place so that their subclass and margins survive; a view
        // with no params gets plain LayoutParams, which carry no margins.
        ViewGroup.LayoutParams param = iView.getLayoutParams();
        if (param != null) {
            param.width = width;
            param.height = height;
        } else {
            param = new LayoutParams(width, height);
        }

        // Needed even when the same object was changed in place, because this call is what makes
        // the view lay out again.
        iView.setLayoutParams(param);
    }

    /**
     * 设置边距大小
     */
    public static void setPadding(View iView, int l, int t, int r, int b, boolean scale) {
        if (iView == null) {
            return;
        }
        float xScale = 1.0f;
        float yScale = 1.0f;
        // With scale false, the values are applied as raw pixels.
        if (scale) {
            xScale = yScale = Scale;
        }
        iView.setPadding((int) (l * xScale), (int) (t * yScale), (int) (r * xScale), (int) (b * yScale));
    }

    /**
     * 设置左边距
     */
    public static void setPaddingLeft(View iView, int iValue) {
        if (iView == null) {
            return;
        }
        // Left and right padding are always scaled; the other three sides keep their current pixel
        // values.
        iView.setPadding((int) (iValue * Scale), iView.getPaddingTop(), iView.getPaddingRight(), iView.getPaddingBottom());
    }

    /**
     * 设置右边距
     */
    public static void setPaddingRight(View iView, int iValue) {
        if (iView == null) {
            return;
        }
        iView.setPadding(iView.getPaddingLeft(), iView.getPaddingTop(), (int) (iValue * Scale), iView.getPaddingBottom());
    }

    /**
     * 设置上边距
     */
    public static void setPaddingTop(View iView, int iValue, boolean scale) {
        if (iView == null) {
            return;
        }
        float yScale = 1.0f;
        if (scale) {
            yScale = Scale;
        }
        // Only the top is replaced, and it is scaled only when scale is true.
        iView.setPadding(iView.getPaddingLeft(), (int) (iValue * yScale), iView.getPaddingRight(), iView.getPaddingBottom());
    }

    /**
     * 设置下边距
     */
    public static void setPaddingBottom(View iView, int iValue, boolean scale) {
        if (iView == null) {
            return;
        }
        float yScale = 1.0f;
        if (scale) {
            yScale = Scale;
        }
        // Only the bottom is replaced, and it is scaled only when scale is true.
        iView.setPadding(iView.getPaddingLeft(), iView.getPaddingTop(), iView.getPaddingRight(), (int) (iValue * yScale));
    }

    /**
     * 设置边框大小
     */
    public static void setMargin(View iView, int l, int t, int r, int b) {
        if (iView == null) {
            return;
        }
        LayoutParams param = iView.getLayoutParams();
        // Views whose params are null or have no margin fields are left unchanged without notice.
        if (param instanceof MarginLayoutParams) {
            ((MarginLayoutParams) param).leftMargin = (int) (l * Scale);
            ((MarginLayoutParams) param).rightMargin = (int) (r * Scale);
            ((MarginLayoutParams) param).topMargin = (int) (t * Scale);
            ((MarginLayoutParams) param).bottomMargin = (int) (b * Scale);
            // Reassigning the same params object makes the view apply the new margins.
            iView.setLayoutParams(param);
        }
    }

    /**
     * 设置左边框边距大小
     */
    public static void setMarginLeft(View iView, int iValue) {
        if (iView == null) {
            return;
        }
        LayoutParams param = iView.getLayoutParams();
        // Only the left margin changes; the other margins keep their pixel values.
        if (param instanceof MarginLayoutParams) {
            ((MarginLayoutParams) param).leftMargin = (int) (iValue * Scale);
            iView.setLayoutParams(param);
        }
    }

    /**
     * 设置右边框边距大小
     */
    public static void setMarginRight(View iView, int iValue) {
        if (iView == null) {
            return;
        }
        LayoutParams param = iView.getLayoutParams();
        // Only the right margin changes, and it is always scaled.
        if (param instanceof MarginLayoutParams) {
            ((MarginLayoutParams) param).rightMargin = (int) (iValue * Scale);
            iView.setLayoutParams(param);
        }
    }

    /**
     * 设置上边框边距大小
     */
    public static void setMarginTop(View iView, int iValue, boolean scale) {
        if (iView == null) {
            return;
        }
        LayoutParams param = iView.getLayoutParams();
        if (param instanceof MarginLayoutParams) {
            // Top and bottom margins can skip scaling; left and right margins cannot.
            float yScale = 1.0f;
            if (scale) {
                yScale = Scale;
            }
            ((MarginLayoutParams) param).topMargin = (int) (iValue * yScale);
            iView.setLayoutParams(param);
        }
    }

    /**
     * 设置下边框边距大小
     */
    public static void setMarginBottom(View iView, int iValue, boolean scale) {
        if (iView == null) {
            return;
        }
        LayoutParams param = iView.getLayoutParams();
        if (param instanceof MarginLayoutParams) {
            float yScale = 1.0f;
            if (scale) {
                yScale = Scale;
            }
            ((MarginLayoutParams) param).bottomMargin = (int) (iValue * yScale);
            iView.setLayoutParams(param);
        }
    }
}
