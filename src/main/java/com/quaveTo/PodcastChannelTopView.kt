/*
 * Builds the header of a podcast channel page, showing the channel title, the author name and a
 * follow button whose look follows the channel's follow and notify flags. The host calls setData
 * first, which stores the ChannelModel and binds the views. Button clicks, the login check and the
 * bottom-sheet menu end in follow or notify requests sent through the inherited topViewBridge. The
 * host then reports the result back through setFollowState or setNotifyState, which update the
 * stored channel and redraw the button.
 */
package com.quaveTo

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvoNex.itemsCore.ItemOverFlowModel
import com.belvoNex.menuView.core.SuperBottomSheetListView
import com.welnonex.MainActivity
import com.fennodor.helpers.AttributeHelper
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.StaticMethods
import com.fennodor.helpers.UserInfoManager
import com.fennodor.helpers.getBase
import com.fennodor.superClasses.BaseEnumInterface
import com.quarevex.ProductOverviewFragment
import com.soldaria.R
import com.model.CallToActionHandler
import fennodor.bookModule.model.ChannelModel

/**
 * The nullable context is force-unwrapped for the parent, so constructing with null throws at
 * once.
 */
class PodcastChannelTopView(context: Context?) : ChannelPageTopViewParent(context!!) {
    /**
     * Has no effect for this header.
     */
    override fun setBtnPrvState() {

    }

    lateinit var titleView: TextView
    lateinit var subTitleView: TextView
    lateinit var followButton: TextView
    lateinit var followButtonFrame: RelativeLayout
    /**
     * Null until setData runs; the request methods dereference it with !!, so they must not be
     * reached before binding.
     */
    var channel: ChannelModel? = null
    internal var context: Context? = context
    internal var fragmentIsVisible = true

    /**
     * Tags each bottom-sheet entry so the menu callback can route the tap to the notify or the
     * follow request.
     */
    enum class FollowEnum : BaseEnumInterface {
        Follow, Notify
    }

    /**
     * Runs during construction, so every lateinit view is assigned before setData can bind it.
     */
    init {
        initViews()
    }

    /**
     * Places the icon in the end (right) slot and clears the other three drawable slots.
     */
    private fun setFollowButtonDrawable(iconRes: Int) {
        followButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context!!, iconRes), null)
    }

    private fun setMainButtonText(text: String) {
        followButton!!.text = text
    }

    /**
     * With no channel it returns before touching any view or attaching listeners, so the header
     * stays unbound.
     */
    fun bindViews() {

        if (channel == null) {
            return
        }

        titleView!!.text = channel!!.name
        subTitleView!!.text = channel!!.author?.name

        updateFollowState()

        // The author's action is read at click time and may be null when the channel has no
        // author.
        subTitleView!!.setOnClickListener {
            val action = channel!!.author?.action
            val handler = CallToActionHandler(action)
            handler.doClick(context!!)
        }

        // The listener sits on the surrounding frame, so taps anywhere on the button area count.
        followButtonFrame!!.setOnClickListener {
            onFollowButtonClick()
        }
    }

    /**
     * A null channel takes the unfollowed branch. Example: isFollowed true and isNotify false
     * gives the subscribed text, the bordered background and the disabled-notification icon.
     */
    fun updateFollowState() {
        if (channel?.isFollowed == true) {
            setMainButtonText(resources.getString(R.string.channelSubsribed))
            // Theme attributes are resolved through the Activity returned by getBase, so this cast
            // fails if the view's context does not lead to an Activity.
            followButton!!.setTextColor(ContextCompat.getColor(context!!, AttributeHelper.get(getBase(context) as Activity, android.R.attr.textColorPrimary)))
            followButtonFrame!!.setBackgroundResource(AttributeHelper.get(getBase(context) as Activity, R.attr.mainBorderButtonBackground))
            if (channel?.isNotify == true) {
                setFollowButtonDrawable(R.drawable.channel_notif_icon)
            } else {
                setFollowButtonDrawable(R.drawable.channel_disable_notif_icon)
            }
        } else {
            setMainButtonText(resources.getString(R.string.channelSubsribe))
            followButtonFrame!!.setBackgroundResource(AttributeHelper.get(getBase(context) as Activity, R.attr.mainFillButtonBackground))
            followButton!!.setTextColor(ContextCompat.getColor(context!!, AttributeHelper.get(getBase(context) as Activity, R.attr.fillStyleTextColor)))
            setFollowButtonDrawable(R.drawable.follow_channel_icon)
        }
    }

    /**
     * Checks login again because the bottom-sheet menu can also reach this method.
     */
    fun requestFollowChange() {
        if (!UserInfoManager.userIsLogin(context)) {
            ProductOverviewFragment.showLogin(context)
        } else  {
            topViewBridge?.changeFollowState(channel!!)
        }
    }

    fun requestNotifyChange() {
        if (!UserInfoManager.userIsLogin(context)) {
            ProductOverviewFragment.showLogin(context)
        } else  {
            topViewBridge?.changeNotifyState(channel!!)
        }
    }

    /**
     * The first entry's label depends on the current notify flag; the second entry always offers
     * unfollow.
     */
    fun showNotificationMenu() {
        val itemOverFlowModels = ArrayList<ItemOverFlowModel>()
        itemOverFlowModels.add(ItemOverFlowModel(if (channel?.isNotify == true) R.string.turnOffNotification else R.string.turnOnNotification, FollowEnum.Notify))
        itemOverFlowModels.add(ItemOverFlowModel(R.string.unFollow, FollowEnum.Follow))

        val bottomSheetFragment = SuperBottomSheetListView(itemOverFlowModels, null) { item, _ ->
            val it = item.action
            when (it) {
                (FollowEnum.Notify) -> {
                    requestNotifyChange()
                }
                (FollowEnum.Follow) -> {
                    requestFollowChange()
                }
            }
        }
        // Requires the host to be a MainActivity, because its supportFragmentManager shows the
        // sheet.
        bottomSheetFragment.show((getBase(context) as MainActivity).supportFragmentManager, "javaClass")
    }

    /**
     * Returns silently when there is no network. A followed channel opens the menu, and an
     * unfollowed one sends a follow request directly.
     */
    fun onFollowButtonClick() {
        if (!StaticMethods.isNetworkAvailable(context, true)) return

        if (!UserInfoManager.userIsLogin(context)) {
            ProductOverviewFragment.showLogin(context)
        } else {
            if (channel?.isFollowed == true) {
                showNotificationMenu()
            }else {
                requestFollowChange()
            }
        }
    }

    fun initViews() {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent and then added to this view.
        val rootView = inflater.inflate(R.layout.podcast_channel_page_top_layout, null)

        titleView = rootView.findViewById(R.id.title)
        subTitleView = rootView.findViewById(R.id.subTitle)
        followButton = rootView.findViewById(R.id.followBtn)
        followButtonFrame = rootView.findViewById(R.id.followBtnFrame)

        titleView!!.typeface = FontHelper.getMainBoldFont(context)
        subTitleView!!.typeface = FontHelper.mainFont(context)
        followButton!!.typeface = FontHelper.mainFont(context)

        addView(rootView)
    }

    /**
     * This is the entry point that makes the header usable. It must run before any click handler.
     */
    override fun setData(channel: ChannelModel) {
        this.channel = channel
        bindViews()
    }

    /**
     * When the channel is null no flag is kept, but the button still redraws in the unfollowed
     * state.
     */
    override fun setFollowState(isFollow: Boolean) {
        channel?.isFollowed = isFollow
        updateFollowState()
    }

    override fun setFragmentState(fragmentIsVisible: Boolean) {
        this.fragmentIsVisible = fragmentIsVisible
    }

    /**
     * Updates the notify flag in the same way, so the bell icon changes only while the channel is
     * followed.
     */
    override fun setNotifyState(isNotify: Boolean) {
        channel?.isNotify = isNotify
        updateFollowState()
    }


}
