/*
 * Describes one badge with an Int id, texts, image URL, code and category.
 */
package io.ajax.nta.api.model

data class BadgesResponce(
    val id: Int,
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val code: String,
    val category: String,
)
