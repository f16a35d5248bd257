// Stand-in for the ad SDK's com.global.foodpanda.adv.view.ExpressAdView: a frame that would hold
// the ad. It remembers its settings; there is no ad network, so it never holds an ad.
package com.global.foodpanda.adv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpressAdView extends FrameLayout {

    public String adSource;
    public String adType;
    public float adWidth;
    public String adPost;

    public ExpressAdView(Context context) {
        this(context, null);
    }

    public ExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdPost(String adPost) {
        this.adPost = adPost;
    }

    /**
     * No ad network answers, so no ad is added.
     */
    public void loadAd() {
    }

    /**
     * An ad shows as a child of this frame.
     */
    public boolean hasAd() {
        return getChildCount() > 0;
    }
}
