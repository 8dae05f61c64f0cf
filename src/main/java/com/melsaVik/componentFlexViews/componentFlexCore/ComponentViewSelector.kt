/*
 * Turns a ComponentModel into a ready-to-show view. getView compares the model's type string with
 * the names of ComponentTypes entries and builds the matching component class with the stored
 * context and the model. It then passes that view to initializeView, which runs initView and
 * catches any exception. The caller gets null both for a type that matches no case and for a view
 * whose initView threw, so a null result does not say which of the two happened. The context may
 * be null at construction, but every matched case asserts it is non-null, so a null context makes
 * getView throw NullPointerException for known types while unknown types still return null.
 */
package com.melsaVik.componentFlexViews.componentFlexCore

import android.content.Context

import com.melsaVik.componentFlexViews.BannerSimpleComponent
import com.melsaVik.componentFlexViews.HorizontalArticleListComponent
import com.melsaVik.componentFlexViews.HorizontalAudioBookPlusFullListComponent
import com.melsaVik.componentFlexViews.HorizontalAudioBookSFullListComponent
import com.melsaVik.componentFlexViews.HorizontalBookSFullListComponent
import com.melsaVik.componentFlexViews.HorizontalBookSPlusFullListComponent
import com.melsaVik.componentFlexViews.HorizontalBooksWideListComponent
import com.melsaVik.componentFlexViews.HorizontalCardFullListComponent
import com.melsaVik.componentFlexViews.HorizontalCardMiniListComponent
import com.melsaVik.componentFlexViews.HorizontalCircleComponent
import com.melsaVik.componentFlexViews.HorizontalGridSimpleComponent
import com.melsaVik.componentFlexViews.HorizontalGridSmallBookComponent
import com.melsaVik.componentFlexViews.HorizontalLogoListComponent
import com.melsaVik.componentFlexViews.HorizontalMagazineListComponent
import com.melsaVik.componentFlexViews.HorizontalMusicListComponent
import com.melsaVik.componentFlexViews.HorizontalSelectCategoryListComponent
import com.melsaVik.componentFlexViews.HorizontalTextCardMiniListComponent
import com.melsaVik.componentFlexViews.HorizontalVideoBigListComponent
import com.melsaVik.componentFlexViews.HorizontalVideoBookSFullListComponent
import com.melsaVik.componentFlexViews.HorizontalVideoBookSPlusFullListComponent
import com.melsaVik.componentFlexViews.ServerBookAudioVersionComponent
import com.melsaVik.componentFlexViews.ServerBookRequestComponent
import com.melsaVik.componentFlexViews.SimilarThisProductComponent
import com.melsaVik.componentFlexViews.SingleButtonSimpleComponent
import com.melsaVik.componentFlexViews.SingleLinkComponent
import com.melsaVik.componentFlexViews.SingleTextComponent
import com.melsaVik.componentFlexViews.SingleTextSimpleComponent
import com.melsaVik.componentFlexViews.VerticalBookDescriptionComponent
import com.melsaVik.componentFlexViews.VerticalCardArrowed
import com.melsaVik.componentFlexViews.VerticalCardBigComponent
import com.melsaVik.componentFlexViews.VerticalCardBookmakableComponent
import com.melsaVik.componentFlexViews.VerticalCardFullBadged
import com.melsaVik.componentFlexViews.VerticalCardFullComponent
import com.melsaVik.componentFlexViews.VerticalCardFullMore
import com.melsaVik.componentFlexViews.VerticalCardSimpleMore
import com.melsaVik.componentFlexViews.VerticalContentListMore
import com.melsaVik.componentFlexViews.VerticalCustomCategoryListComponent
import com.melsaVik.componentFlexViews.VerticalGridSimpleComponent
import com.melsaVik.componentFlexViews.VerticalPackageFullComponent
import com.melsaVik.componentFlexViews.VerticalTextRowsComponent
import com.melsaVik.componentFlexViews.bookOverViewComponents.CommentComponent
import com.melsaVik.componentFlexViews.bookOverViewComponents.DescriptionAndTOCComponent
import com.melsaVik.componentFlexViews.bookOverViewComponents.MultilineTagComponent
import com.melsaVik.componentFlexViews.bookOverViewComponents.RateComponent
import com.melsaVik.componentFlexViews.bookOverViewComponents.TagComponent
import com.melsaVik.models.ComponentModel

/**
 * The selector holds only the context that it shares with every view it builds, so getView can be
 * called any number of times and each call builds a fresh view.
 */
class ComponentViewSelector(val context: Context?) {
    // Returns null when the view fails to initialize
    fun initializeView(view: ComponentBaseView): ComponentBaseView? {
        // Only initView runs inside the try; the view's constructor already ran in getView, so
        // exceptions thrown while constructing a component are not caught here and reach the
        // caller.
        try {
            view.initView()
            return view
        } catch (e: Exception) {
            // The stack trace is printed and the partly initialized view is dropped instead of
            // being returned.
            e.printStackTrace()
        }
        // This is reached only after initView threw, because the success path returns from inside
        // the try.
        return null
    }

    /**
     * Matching is an exact, case-sensitive string comparison against enum entry names, so
     * "HL_BOOKS_FULL" matches its branch while "hl_books_full" falls to else and yields null.
     */
    fun getView(component: ComponentModel): ComponentBaseView? {
        // Each branch returns directly and the first matching name wins, so the order of branches
        // matters only if two entries ever share a name.
        when (component.type) {
            // Every branch follows the same two steps, construct with context!! and the model and
            // then call initializeView, so supporting a new type means adding one branch of this
            // shape.
            ComponentTypes.HL_BOOKS_FULL.name -> {
                return initializeView(HorizontalBookSFullListComponent(context!!, component))
            }
            ComponentTypes.HL_CARDS_FULL.name -> {
                return initializeView(HorizontalCardFullListComponent(context!!, component))
            }
            ComponentTypes.HL_FAVORITE_CATEGORIES.name -> {
                return initializeView(
                    HorizontalSelectCategoryListComponent(context!!, component)
                )
            }
            ComponentTypes.BOOK_RATE.name -> {
                return initializeView(RateComponent(context!!, component))
            }
            ComponentTypes.BOOK_COMMENTS.name -> {
                return initializeView(CommentComponent(context!!, component))
            }
            ComponentTypes.SINGLE_TEXT_FULL.name -> {
                return initializeView(SingleTextComponent(context!!, component))
            }
            ComponentTypes.SINGLE_TEXT_LINK.name -> {
                return initializeView(SingleLinkComponent(context!!, component))
            }
            ComponentTypes.SINGLE_TEXT_SIMPLE.name -> {
                return initializeView(SingleTextSimpleComponent(context!!, component))
            }
            ComponentTypes.SINGLE_BUTTON_SIMPLE.name -> {
                return initializeView(SingleButtonSimpleComponent(context!!, component))
            }
            // VL_BOOKS_DESCRIPTION and BOOK_DESCRIPTION map to different classes,
            // VerticalBookDescriptionComponent and DescriptionAndTOCComponent, so the two type
            // strings are not interchangeable.
            ComponentTypes.VL_BOOKS_DESCRIPTION.name -> {
                return initializeView(VerticalBookDescriptionComponent(context!!, component))
            }
            ComponentTypes.BOOK_DESCRIPTION.name -> {
                return initializeView(DescriptionAndTOCComponent(context!!, component))
            }
            ComponentTypes.HL_BOOKS_WIDE.name -> {
                return initializeView(HorizontalBooksWideListComponent(context!!, component))
            }
            ComponentTypes.HL_VIDEO_BIG.name -> {
                return initializeView(HorizontalVideoBigListComponent(context!!, component))
            }
            ComponentTypes.HL_CARDS_MINI.name -> {
                return initializeView(HorizontalCardMiniListComponent(context!!, component))
            }
            ComponentTypes.HL_BOOKS_MAGAZINE.name -> {
                return initializeView(HorizontalMagazineListComponent(context!!, component))
            }
            ComponentTypes.HL_TEXT_CARDS_MINI.name -> {
                return initializeView(
                    HorizontalTextCardMiniListComponent(
                        context!!,
                        component
                    )
                )
            }
            ComponentTypes.HL_BOOKS_ARTICLE.name -> {
                return initializeView(HorizontalArticleListComponent(context!!, component))
            }
            ComponentTypes.VL_CARDS_BIG.name -> {
                return initializeView(VerticalCardBigComponent(context!!, component))
            }
            ComponentTypes.VL_CARDS_FULL.name -> {
                return initializeView(VerticalCardFullComponent(context!!, component))
            }
            ComponentTypes.HL_LOGOS.name -> {
                return initializeView(HorizontalLogoListComponent(context!!, component))
            }
            // The entry name is spelled Hl_CIRCLE with a lowercase l, so only the exact string
            // "Hl_CIRCLE" reaches HorizontalCircleComponent, and "HL_CIRCLE" falls through to
            // null.
            ComponentTypes.Hl_CIRCLE.name -> {
                return initializeView(HorizontalCircleComponent(context!!, component))
            }
            ComponentTypes.CUSTOM_CATEGORY.name -> {
                return initializeView(
                    VerticalCustomCategoryListComponent(
                        context!!, component
                    )
                )
            }
            ComponentTypes.SINGLE_BANNER_SIMPLE.name -> {
                return initializeView(BannerSimpleComponent(context!!, component))
            }
            ComponentTypes.HL_TAGS.name -> {
                return initializeView(TagComponent(context!!, component))
            }
            ComponentTypes.VL_CARDS_BOOKMARKABLE.name -> {
                return initializeView(
                    VerticalCardBookmakableComponent(
                        context!!,
                        component
                    )
                )
            }
            ComponentTypes.VL_CARDS_SIMPLE_MORE.name -> {
                return initializeView(VerticalCardSimpleMore(context!!, component))
            }
            ComponentTypes.VL_CARDS_FULL_MORE.name -> {
                return initializeView(VerticalCardFullMore(context!!, component))
            }
            ComponentTypes.VL_CARDS_FULL_BADGED.name -> {
                return initializeView(VerticalCardFullBadged(context!!, component))
            }
            ComponentTypes.VL_CARDS_ARROWED.name -> {
                return initializeView(VerticalCardArrowed(context!!, component))
            }
            ComponentTypes.HL_GRID_SIMPLE.name -> {
                return initializeView(HorizontalGridSimpleComponent(context!!, component))

            }
            // This type and HL_AUDIO_TWO_LINE_FULL share HorizontalGridSmallBookComponent and
            // differ only in the third constructor argument, which is false here.
            ComponentTypes.HL_BOOKS_TWO_LINE_FULL.name -> {
                return initializeView(HorizontalGridSmallBookComponent(context!!, component, false))
            }
            // This is the same class as the branch above, with the third argument set to true.
            ComponentTypes.HL_AUDIO_TWO_LINE_FULL.name -> {
                return initializeView(HorizontalGridSmallBookComponent(context!!, component, true))
            }
            ComponentTypes.VL_GRID_SIMPLE.name -> {
                return initializeView(VerticalGridSimpleComponent(context!!, component))
            }
            // Server-side book components are built and initialized through the same path as the
            // list components, so a failure in their initView also yields null.
            ComponentTypes.SERVER_BOOK_AUDIO_VERSION.name -> {
                return initializeView(ServerBookAudioVersionComponent(context!!, component))
            }
            ComponentTypes.BOOK_SIMILAR.name -> {
                return initializeView(SimilarThisProductComponent(context!!, component))

            }
            ComponentTypes.SERVER_BOOK_REQUEST.name -> {
                return initializeView(ServerBookRequestComponent(context!!, component))
            }
            ComponentTypes.VL_TEXT_ROWS.name -> {
                return initializeView(VerticalTextRowsComponent(context!!, component))
            }
            ComponentTypes.VL_CONTENT_LIST_MORE.name -> {
                return initializeView(VerticalContentListMore(context!!, component))
            }
            ComponentTypes.HL_AUDIO_FULL.name -> {
                return initializeView(HorizontalAudioBookSFullListComponent(context!!, component))
            }
            ComponentTypes.HL_VIDEO_FULL.name -> {
                return initializeView(HorizontalVideoBookSFullListComponent(context!!, component))
            }
            // HL_MUSIC_FULL and HL_PODCAST_FULL both build HorizontalMusicListComponent with
            // identical arguments, so the view receives nothing to tell the two apart except the
            // model itself.
            ComponentTypes.HL_MUSIC_FULL.name -> {
                return initializeView(HorizontalMusicListComponent(context!!, component))
            }
            ComponentTypes.HL_PODCAST_FULL.name -> {
                return initializeView(HorizontalMusicListComponent(context!!, component))
            }
            ComponentTypes.VL_PACKAGE_FULL.name -> {
                return initializeView(VerticalPackageFullComponent(context!!, component))
            }
            ComponentTypes.VL_TAGS.name -> {
                return initializeView(MultilineTagComponent(context!!, component))
            }
            // Each PLUS_FULL type has its own class, separate from the class of the FULL type with
            // the same prefix, so changing HorizontalAudioBookSFullListComponent does not affect
            // this branch.
            ComponentTypes.HL_AUDIO_PLUS_FULL.name -> {
                return initializeView(HorizontalAudioBookPlusFullListComponent(context!!, component))
            }
            ComponentTypes.HL_VIDEO_PLUS_FULL.name -> {
                return initializeView(HorizontalVideoBookSPlusFullListComponent(context!!, component))
            }
            ComponentTypes.HL_BOOKS_PLUS_FULL.name -> {
                return initializeView(HorizontalBookSPlusFullListComponent(context!!, component))
            }
            else -> {
                // Any type string without a branch returns null without touching the context. This
                // includes any ComponentTypes entry that is not listed above.
                return null
            }
        }
    }
}
