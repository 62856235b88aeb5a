/*
 * Shows tour categories as a vertical list of rows, each with an image, a title and a description,
 * and reports which row the user tapped. The caller supplies the list of CategoryData at
 * construction. Each row gets its click handler when it is bound. A tap hands that row's Category
 * to the listener that was registered through setCategorySelectedListener.
 */
package io.ajax.nta.modules.Main.CenterMenu.apptour

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import io.ajax.nta.R

class AppTourCategoriesAdapter(private var items: List<CategoryData>) : RecyclerView.Adapter<AppTourCategoriesAdapter.CategoryViewHolder>() {

    /**
     * Stays null until setCategorySelectedListener is called. Taps before then are dropped by the
     * safe call in the click handler.
     */
    private var categotySelectedListener: CategorySelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tour_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * A recycled holder gets a new click handler on every bind. The handler captures this
     * position's item, so a tap always reports the category shown in the row at that moment.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.image.setImageResource(item.imageRes)
        holder.title.setText(item.titleRes)
        holder.description.setText(item.descriptionRes)
        holder.itemView.setOnClickListener {
            categotySelectedListener?.onCategorySelected(item.category)
        }
    }

    /**
     * Replaces any earlier listener. Holders that are already bound read this field when tapped,
     * so they pick up the new listener without being rebound.
     */
    fun setCategorySelectedListener(listener: CategorySelectedListener) {
        this.categotySelectedListener = listener
    }

    /**
     * The resource ids default to 0, but the category has no default and must always be given.
     */
    data class CategoryData(
            @DrawableRes val imageRes: Int = 0,
            @StringRes val titleRes: Int = 0,
            @StringRes val descriptionRes: Int = 0,
            val category: Category
    )

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val title: AppCompatTextView = itemView.findViewById(R.id.category_name)
        val description: AppCompatTextView = itemView.findViewById(R.id.category_description)
    }

    /**
     * Ids run from 0 to 5 in declaration order.
     */
    enum class Category(var id: Int) {
        TOURNAMENTS(0),
        TUTORIALS(1),
        BADGES(2),
        COINS(3),
        LEVELS(4),
        COUPONS(5)
    }

    interface CategorySelectedListener {
        fun onCategorySelected(category: Category)
    }
}
