/*
 * Abstract FrameLayout that stores two collaborators, a TopComponentBridgeByParent and a
 * ProductHelper, behind plain getters and setters, and leaves every other operation abstract for a
 * concrete top block to implement. Both fields start null, and the getters return null until their
 * setters run, since nothing here checks or initializes them. The class keeps no other state; even
 * the single MediaTrack is stored however a subclass chooses.
 */
package com.melsaVik.componentFlexViews.bookOverViewComponents;

import android.content.Context;
import android.widget.FrameLayout;

import fennodor.bookModule.helper.ProductHelper;
import fennodor.bookModule.interfaces.TopComponentBridgeByParent;
import fennodor.bookModule.model.HoldBook;
import fennodor.bookModule.model.MediaTrack;

/**
 * Top block of a product page (its buy / read / listen buttons and download state). The page
 * fragment drives it through these calls and receives its requests through the bridge.
 */
public abstract class ContentOverviewTopComponentParent extends FrameLayout {

    /**
     * Set from outside; a subclass that reads it through the getter before then gets null.
     */
    private TopComponentBridgeByParent topComponentBridgeByParent;
    private ProductHelper contentHelper;

    public ContentOverviewTopComponentParent(Context context) {
        super(context);
    }

    public TopComponentBridgeByParent getTopComponentBridgeByParent() {
        return topComponentBridgeByParent;
    }

    public void setTopComponentBridgeByParent(TopComponentBridgeByParent topComponentBridgeByParent) {
        this.topComponentBridgeByParent = topComponentBridgeByParent;
    }

    public ProductHelper getContentHelper() {
        return contentHelper;
    }

    public void setContentHelper(ProductHelper contentHelper) {
        this.contentHelper = contentHelper;
    }

    public abstract void checkDownloadingState();

    public abstract void clickOnSecondaryPaymentButton();

    public abstract void clickOnStickySubButton();

    public abstract void downloadResultHandler();

    public abstract MediaTrack getSingleMediaTrack();

    public abstract void setSingleMediaTrack(MediaTrack mediaTrack);

    /**
     * There are two overloads, one with no argument and one taking a HoldBook; a caller picks
     * between them by whether it passes a book.
     */
    public abstract void setBtnPrvState();

    public abstract void setBtnPrvState(HoldBook book);

    public abstract void setData(HoldBook book, boolean withCompleteData);

    public abstract void setDownloadProgress(int process);

    public abstract void setFinishQRTimer();

    public abstract void setFinishSingleDownloadingMode();

    public abstract void setFragmentState(boolean active);

    public abstract void setProductSubStatus();

    public abstract void setStopDownloadingState();

    public abstract void startSingleDownloading();

    public abstract void updateSingleDownloadProgress(int percent);
}
