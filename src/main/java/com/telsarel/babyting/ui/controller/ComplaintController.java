/*
 * Shows a report dialog for a story or a comment and, after the user picks a reason, sends the
 * matching report request asynchronously. Each method builds a vertical KPOperateDialog with a
 * fixed list of reasons. Its click listener checks connectivity and then turns the clicked
 * position into a report type code. Story reports carry the story's id and modeType; comment
 * reports carry only the comment's id.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.view.View;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.net.http.jce.stat.RequestReportComment;
import com.telsarel.babyting.net.http.jce.stat.RequestReportStory;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

public class ComplaintController
{

	public static void complaintStory(Activity aActivity, final Story aStory)
	{
		final KPOperateDialog iOperateDialog = new KPOperateDialog(aActivity, KPOperateDialog.VERTICAL);
		iOperateDialog.setTitle("举报");
		iOperateDialog.setOperateItems(null, new String[] { "含有色情内容", "含有反动内容", "欺诈广告", "侵犯版权", "其他" });
		iOperateDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener()
		{

			@Override
			public void onItemClick(View aView, int aPosition)
			{
				// The success toast appears as soon as a network is present, before the request is
				// sent; with no network an error toast appears and nothing is sent.
				if (NetUtils.isNetConnected())
				{
					ToastUtil.showToast("举报成功！感谢您的支持！");
				}
				else
				{
					ToastUtil.showToast("举报失败，当前无网络");
					return;
				}
				// The type code equals the clicked position, so position 3 sends code 3; a
				// position outside the listed cases leaves -1, and the check below then sends
				// nothing.
				int iTypeValue = -1;
				switch (aPosition)
				{
					case 0:
						iTypeValue = 0;// 色情内容
						break;
					case 1:
						iTypeValue = 1;// 反动内容
						break;
					case 2:
						iTypeValue = 2;// 欺诈广告
						break;
					case 3:
						iTypeValue = 3;// 侵犯版权
						break;
					case 4:
						iTypeValue = 4;// 其他
						break;
				}
				if (iTypeValue >= 0)
				{
					RequestReportStory iRequest = new RequestReportStory(aStory.storyId, aStory.modeType, iTypeValue);
					iRequest.excuteAsync(1);
				}
			}
		});
		iOperateDialog.show();
	}

	public static void complaintComment(Activity aActivity, final StoryComment aComment)
	{
		final KPOperateDialog iOperateDialog = new KPOperateDialog(aActivity, KPOperateDialog.VERTICAL);
		iOperateDialog.setTitle("举报");
		// The comment dialog has six reasons, so its codes run from 0 to 5 and mean different
		// things from the story codes at the same position.
		iOperateDialog.setOperateItems(null, new String[] { "垃圾广告", "含有色情内容", "含有反动内容", "人身攻击", "虚假中奖", "其他" });
		iOperateDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener()
		{

			@Override
			public void onItemClick(View aView, int aPosition)
			{
				if (NetUtils.isNetConnected())
				{
					ToastUtil.showToast("举报成功！感谢您的支持！");
				}
				else
				{
					ToastUtil.showToast("举报失败，当前无网络");
					return;
				}

				// Same mapping as for stories: the clicked position becomes the code, and an
				// unlisted position sends no request.
				int iTypeValue = -1;
				switch (aPosition)
				{
					case 0:
						iTypeValue = 0;// 垃圾广告
						break;
					case 1:
						iTypeValue = 1;// 色情内容
						break;
					case 2:
						iTypeValue = 2;// 反动内容
						break;
					case 3:
						iTypeValue = 3; // 人身攻击
						break;
					case 4:
						iTypeValue = 4;// 虚假中奖
						break;
					case 5:
						iTypeValue = 5;// 其他
						break;
				}
				if (iTypeValue >= 0)
				{
					RequestReportComment iRequest = new RequestReportComment(aComment.commentId, iTypeValue);
					iRequest.excuteAsync(1);
				}
			}
		});
		iOperateDialog.show();
	}
}
