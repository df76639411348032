/*
 * Lists a place's reviews, showing each reviewer's name, star rating and comment in an item_review
 * row. updateList replaces the list as a whole and redraws every row.
 */
package com.valtefen.dawadmi.views.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtefen.dawadmi.R
import com.valtefen.dawadmi.data.models.newModels.Review

class ReviewsAdaptor() : RecyclerView.Adapter<ReviewsAdaptor.OfferAdsViewHolder>() {
    private var list: List<Review> = ArrayList()
    var width: Int = 0

    fun updateList(newList: List<Review>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferAdsViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false)
        return OfferAdsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: OfferAdsViewHolder, position: Int) {
        holder.bind(list[position] )
    }

    inner class OfferAdsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once when the holder is created, so binding a recycled row only sets
         * text and rating.
         */
        val text_user_name: TextView = view.findViewById(R.id.text_user_name)
        val rating_review_item: RatingBar = view.findViewById(R.id.rating_review_item)
        val text_review_desc_review_item: TextView = view.findViewById(R.id.text_review_desc_review_item)
        fun bind(item: Review) {

            text_user_name.text = item.name
            // RatingBar.rating takes a Float, so the review's rate is converted before it is set.
            rating_review_item.rating = item.rate.toFloat()
            text_review_desc_review_item.text = item.comment


        }
    }

}
