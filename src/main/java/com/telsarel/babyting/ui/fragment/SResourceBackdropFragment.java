package com.telsarel.babyting.ui.fragment;

import com.telsarel.babyting.miaomiao.SISResourceDownloadLimiter;
import com.telsarel.babyting.miaomiao.SResourceBackdropLimiter;

/**
 * The backgrounds tab of SISResourceListActivity (resource type 1, the scenes' backdrops).
 */
public class SResourceBackdropFragment extends SResourceBaseFragment {

	@Override
	protected int getResType() {
		return 1;
	}

	@Override
	protected SISResourceDownloadLimiter getLimiter() {
		return SResourceBackdropLimiter.getInstance();
	}
}
