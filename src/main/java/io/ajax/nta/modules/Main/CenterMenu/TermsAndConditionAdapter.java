package io.ajax.nta.modules.Main.CenterMenu;

/**
 * Type of TermConditionFragment's adapter field. The terms are shown as HTML in one TextView, so
 * nothing creates or calls this.
 */
public class TermsAndConditionAdapter {
}
