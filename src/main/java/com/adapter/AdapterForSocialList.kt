/*
 * Binds a list of social items to RecyclerView rows. Each row gets the item's title in the main
 * font and an icon that Fresco loads as a square of the socialIconSize dimension. A click listener
 * opens the item's link with ACTION_VIEW.
 */
package com.adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.fennodor.models.SocialsItem
import com.soldaria.R

/**
 * The profile page's row of the app's social network pages (from the main config): icon and
 * title; a tap opens the page's link outside the app.
 */
class AdapterForSocialList(
    private val activity: FragmentActivity?,
    private val socials: List<SocialsItem>?
) : RecyclerView.Adapter<AdapterForSocialList.MyViewHolder>() {

    /**
     * A null list shows no rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int = socials?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_of_social_list, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = socials!![position]
        holder.title.text = item.title
        holder.title.typeface = FontHelper.mainFont(activity)
        val size = holder.itemView.resources.getDimension(R.dimen.socialIconSize).toInt()
        FrescoLoader.load(item.image, holder.icon, size, size)
        holder.itemView.setOnClickListener {
            // With an empty link a tap does nothing, instead of firing an intent with an empty
            // Uri.
            if (item.link.isEmpty()) return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.link))
            // NEW_TASK lets the intent start from the view's context when activity is null.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            (activity ?: it.context).startActivity(intent)
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: SimpleDraweeView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
    }
}
