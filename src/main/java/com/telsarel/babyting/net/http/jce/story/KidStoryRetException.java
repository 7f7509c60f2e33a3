/*
 * Turns a numeric result code from the story service into an exception that carries both the code
 * and a readable message. The constructor picks the message once with a switch, and the two
 * getters only return the stored values. Codes with no matching case, such as 8, 9, 27, 0 or any
 * negative value, get a generic message that includes the code.
 */
package com.telsarel.babyting.net.http.jce.story;

public class KidStoryRetException extends Exception {
    private static final long serialVersionUID = 9107841717986569900L;
    /**
     * Starts at -1, but the constructor always overwrites it with the code it is given.
     */
    private int mErrorCode = -1;
    /**
     * Always set by the constructor's switch, so after construction it is never null.
     */
    private String mErrorMessage = null;

    /**
     * The message is fixed here and never recomputed, so changing the switch only affects
     * exceptions created afterwards.
     */
    public KidStoryRetException(int errorCode) {
        mErrorCode = errorCode;
        switch (mErrorCode) {
            case 1:
                mErrorMessage = "返回错误";
                break;
            case 2:
                mErrorMessage = "服务器异常";
                break;
            case 3:
                mErrorMessage = "LastId错误";
                break;
            case 4:
                mErrorMessage = "ID未找到";
                break;
            case 5:
                mErrorMessage = "Url错误";
                break;
            case 6:
                mErrorMessage = "授权失败";
                break;
            case 7:
                mErrorMessage = "无效的LC";
                break;

            // Codes 8 and 9 have no case and fall through to the default message, as does 27
            // further down.
            case 10:
                mErrorMessage = "宝贝豆不足";
                break;
            case 11:
                mErrorMessage = "没有商品";
                break;
            case 12:
                mErrorMessage = "无效商品，可能已下架";
                break;
            case 13:
                mErrorMessage = "已经拥有";
                break;
            case 14:
                mErrorMessage = "支付服务器忙";
                break;
            case 15:
                mErrorMessage = "无效的礼包";
                break;
            case 16:
                mErrorMessage = "已领取该礼包";
                break;
            case 17:
                mErrorMessage = "无效的用户";
                break;
            case 18:
                mErrorMessage = "支付服务器异常";
                break;
            case 19:
                mErrorMessage = "此兑换码已被使用";
                break;
            case 20:
                mErrorMessage = "无效的兑换码";
                break;
            case 21:
                mErrorMessage = "无效的抵用券";
                break;
            case 22:
                mErrorMessage = "无效的类型";
                break;
            case 23:
                mErrorMessage = "已经使用过";
                break;
            case 24:
                mErrorMessage = "积分余额不足，攒够了再来兑换吧";
                break;
            case 25:
                mErrorMessage = "没有完成任务的机会了";
                break;
            case 26:
                mErrorMessage = "已兑换";
                break;
            case 28:
                mErrorMessage = "已经加入过了";
                break;
            case 29:
                mErrorMessage = "活动互斥";
                break;
            case 30:
                mErrorMessage = "不是新用户";
                break;
            case 31:
                mErrorMessage = "不是老用户";
                break;
            case 32:
                mErrorMessage = "非法的优惠券";
                break;
            case 33:
                mErrorMessage = "已助力";
                break;
            case 34:
                mErrorMessage = "活动已结束";
                break;
            // Example: code 27 produces "请求失败   error code:27", with the three spaces kept exactly
            // as they appear in the literal.
            default:
                mErrorMessage = "请求失败   error code:" + errorCode;
                break;
        }
    }

    /**
     * Returns the code exactly as it was passed in, even when it had no matching case.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
