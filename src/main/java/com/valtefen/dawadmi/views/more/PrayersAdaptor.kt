/*
 * Shows prayer names and times as RecyclerView rows, each with an icon. The adapter starts empty,
 * and updateList replaces the whole data set. Each row's icon comes from the images list by row
 * position, not from the Prayer item.
 */
package com.valtefen.dawadmi.views.more

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Prayer
import kotlinx.android.synthetic.main.item_prayer_time.view.*

class PrayersAdaptor () : RecyclerView.Adapter<PrayersAdaptor.AViewHolder>() {




    private var list = listOf<Prayer>()

    // Indexed by row position: positions 0 to 5 each get their own icon. Any later position, for
    // example 6, goes outside the list, and bind catches that and shows ic_sun instead.
    val images = listOf(
        R.drawable.ic_moon,
        R.drawable.ic_sunfog,
        R.drawable.ic_sun,
        R.drawable.ic_sun,
        R.drawable.ic_cloud,
        R.drawable.ic_moon
    )
    // Stores the given list reference and rebinds every row. notifyDataSetChanged gives no
    // per-item change information, so rows are redrawn without item animations.
    fun updateList(newList: List<Prayer>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AViewHolder {
        return AViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_prayer_time, parent, false)
        )
    }

    override fun getItemCount(): Int = list.size


    override fun onBindViewHolder(holder: AViewHolder, position: Int) {
        holder.bind(list[position])
    }

    inner class AViewHolder (view: View) : RecyclerView.ViewHolder(view){
        fun bind(item:Prayer ){
            // A null name or time is shown as an empty string.
            itemView.text_prayer_name.text = item.name?:""
            itemView.text_prayer_time.text = item.time?:""
            val d = try {
                // The index is the holder's adapter position, so the icon tracks where the row
                // sits in the list. Any exception from the lookup or from loading the drawable is
                // logged and replaced by ic_sun.
                itemView.context.getDrawable(images[adapterPosition])
            }catch (e : java.lang.Exception){
                Log.e("TAG", "bind: "+e)
                itemView.context.getDrawable(R.drawable.ic_sun)

            }
            itemView.image_prayer_time.setImageDrawable(d)
        }
    }
}
