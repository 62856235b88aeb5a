/*
 * Generic response wrapper pairing a status and title with a typed payload.
 */
package io.ajax.nta.api

class BaseData<T>(val status: Int, val title: String, val data: T)
