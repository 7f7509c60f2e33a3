package com.telsarel.babyting.ui.fragment;

import com.telsarel.babyting.miaomiao.SISResourceDownloadLimiter;
import com.telsarel.babyting.miaomiao.SResourceSceneLimiter;

/**
 * The animations tab of SISResourceListActivity (resource type 2, the actions played in a scene).
 */
public class SResourceSceneFragment extends SResourceBaseFragment {

	@Override
	protected int getResType() {
		return 2;
	}

	@Override
	protected SISResourceDownloadLimiter getLimiter() {
		return SResourceSceneLimiter.getInstance();
	}
}
