// Stand-in for the resource class com.hbb20.R of CountryCodePicker (com.hbb20:ccp 2.x), which no registry here
// serves. aapt gives a library package the same ids as the app's merged resources; the ids the app reads
// through this class (declared in res/values/ids_libstubs.xml) are taken from the app's generated R.
package com.hbb20;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int image = io.ajax.nta.R.id.image;
        public static final int content = io.ajax.nta.R.id.content;

        private id() {
        }
    }
}
