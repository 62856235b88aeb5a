/*
 * Lists tournament rounds from R 512 down to the final, each with a short code, a display label
 * and a shorter filter label. Every lookup scans values() in declaration order and returns a fixed
 * fallback instead of null.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

enum class Stages(val stageName: String, val displayName: String, val filterDisplayName: String) {
    STAGE_1("1", "R 512", "R 512"),
    STAGE_2("2", "R 256", "R 256"),
    STAGE_3("3", "R 128", "R 128"),
    STAGE_4("4", "R 64", "R 64"),
    STAGE_5("5", "R 32", "R 32"),
    STAGE_L16("L16", "R 16", "R 16"),
    STAGE_QF("QF", "Quarter Final", "QF"),
    STAGE_SF("SF", "Semi Final", "SF"),
    STAGE_F("F", "Final", "F");

    companion object {
        /**
         * For example, QF gives Quarter Final, and an unknown code gives Stage.
         */
        fun getStageDisplayName(stageName: String): String {
            for (stage in values()) {
                if (stage.stageName == stageName)
                    return stage.displayName
            }
            return "Stage"
        }

        /**
         * Unknown codes map to STAGE_F as well, the same result as the code F.
         */
        fun getStageByName(name: String): Stages {
            for (stage in values()) {
                if (stage.stageName == name)
                    return stage
            }
            return STAGE_F
        }

        /**
         * The argument is compared with each stageName. SF gives SF, while Semi Final matches no
         * stageName and yields F.
         */
        fun getFilterDisplayNameByDisplayName(displayName: String): String {
            for (stage in values()) {
                if (stage.stageName == displayName)
                    return stage.filterDisplayName
            }
            return STAGE_F.filterDisplayName
        }
    }
}
