package io.ajax.nta.api.model;

/**
 * Reply of the Instagram profile call. Nothing reads its content.
 */
public class InstaResponse {
}
