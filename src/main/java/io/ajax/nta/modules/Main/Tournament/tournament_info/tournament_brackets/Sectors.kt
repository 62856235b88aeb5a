/*
 * Maps short sector codes to display labels and back by scanning the five constants in order. Each
 * lookup returns a fixed default when nothing matches.
 */
package io.ajax.nta.modules.Main.Tournament.tournament_info.tournament_brackets

enum class Sectors(val sectorName: String, val displayName: String) {
    A("A", "SECTOR A"),
    B("B", "SECTOR B"),
    C("C", "SECTOR C"),
    D("D", "SECTOR D"),
    F("F", "L32");

    companion object {
        /**
         * For example, B gives SECTOR B, and an unknown code gives Sector.
         */
        fun getSectorDisplayName(sectorName: String): String {
            for (sector in values()) {
                if (sector.sectorName == sectorName)
                    return sector.displayName
            }
            return "Sector"
        }

        /**
         * Matches on the label, so L32 returns F, and any unmatched label also returns F.
         */
        fun getSectorByDisplayName(displayName: String): Sectors {
            for (sector in values()) {
                if (sector.displayName == displayName)
                    return sector
            }
            return F
        }
    }
}
