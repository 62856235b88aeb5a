package io.ajax.nta.modals.AjaxTeamModel;

/**
 * Reply of the person detail call. Nothing reads its content.
 */
public class DetailPersonReponse {
}
