/*
 * Produces a random proper name by joining one start syllable and one end syllable from a
 * per-tribe table. The table maps a tribe id to a two-row array, with row 0 holding the starts and
 * row 1 the ends. pick is the only way in: it looks the id up, uses the human rows when the lookup
 * misses, and draws one entry from each row with the caller's random source.
 */
package com.ixralia.npc;

import java.util.Map;

import net.minecraft.util.RandomSource;

/**
 * Nombres propios por tribu: un comienzo y un final de sílabas al gusto de cada
 * pueblo. También sirven de raíz a los nombres de colonias y aldeas, a los que se
 * añade un sufijo de lugar. Una tribu desconocida usa los nombres humanos.
 */
public final class NpcNames {
    /**
     * The class holds only static data and a static method, so it is never instantiated.
     */
    private NpcNames() {}

    /** tribu → {comienzos, finales}. */
    private static final Map<String, String[][]> PARTS = Map.ofEntries(
            Map.entry("human", new String[][]{
                    {"Al", "Bren", "Cor", "Ed", "Gar", "Hal", "Mar", "Ro", "Wil", "Tam", "El", "Ger"},
                    {"ric", "den", "win", "mund", "ard", "ton", "a", "iel", "bert", "ys", "wen", "old"}}),
            Map.entry("elf", new String[][]{
                    {"Ae", "Cel", "Ela", "Fae", "Gal", "Il", "Lir", "Nim", "Syl", "Tha", "Ere", "Lue"},
                    {"ndil", "rian", "wen", "thas", "lor", "iel", "ara", "anor", "oth", "riel", "ael", "ion"}}),
            Map.entry("beastfolk", new String[][]{
                    {"Gra", "Ruk", "Fen", "Ta", "Mo", "Kor", "Ash", "Bri", "Hu", "Ska", "Ur", "Ve"},
                    {"rr", "mane", "tooth", "pelt", "ka", "rah", "fang", "ul", "wa", "tail", "grim", "ro"}}),
            Map.entry("dwarf", new String[][]{
                    {"Bal", "Dur", "Thor", "Grim", "Bof", "Dva", "Kil", "Mor", "Thra", "Bru", "Orm", "Har"},
                    {"in", "grim", "ak", "li", "rum", "dal", "bur", "gar", "dok", "nar", "dur", "ek"}}),
            Map.entry("giant", new String[][]{
                    {"Ym", "Thrym", "Gor", "Hrun", "Sku", "Bor", "Ulf", "Jot", "Ske", "Vor", "Hra", "Gu"},
                    {"ir", "gar", "nir", "mund", "dr", "ulf", "heim", "rok", "vald", "rik", "olf", "brand"}}),
            Map.entry("golem", new String[][]{
                    {"Ba", "Gra", "Ob", "Qua", "Fli", "Shal", "Mar", "Ston", "Cor", "Bas", "Gne", "Slat"},
                    {"salt", "nite", "sid", "rtz", "nt", "e", "ble", "ehart", "und", "alt", "iss", "ek"}}),
            Map.entry("draconid", new String[][]{
                    {"Vyr", "Drak", "Sza", "Ix", "Kas", "Rha", "Zor", "Tia", "Vex", "Ska", "Aur", "Ny"},
                    {"ax", "thar", "ris", "zar", "ira", "gon", "oth", "vex", "kith", "ryn", "esh", "ix"}}),
            Map.entry("netherfolk", new String[][]{
                    {"Az", "Bel", "Cin", "Mal", "Ash", "Sur", "Vul", "Ig", "Mor", "Pyr", "Za", "Kre"},
                    {"ghar", "zeth", "der", "roth", "ka", "tur", "can", "nis", "bas", "ox", "mon", "ul"}}),
            Map.entry("taranta", new String[][]{
                    {"Ara", "Tze", "Kri", "Sil", "Xa", "Ner", "Chi", "Vis", "Ith", "Sha", "Qe", "Lyx"},
                    {"chne", "tik", "ssa", "th", "xil", "ika", "tza", "rek", "sith", "ax", "iss", "na"}}),
            Map.entry("goblin", new String[][]{
                    {"Snik", "Grub", "Zog", "Rat", "Nix", "Grik", "Bog", "Skab", "Wiz", "Fizz", "Mug", "Krag"},
                    {"nak", "bit", "gle", "tooth", "wick", "ik", "zit", "nob", "gob", "le", "snot", "lug"}}),
            Map.entry("insectoid", new String[][]{
                    {"Kri", "Zz", "Thik", "Vex", "Chi", "Xik", "Tk", "Skr", "Zik", "Klik", "Rrh", "Ix"},
                    {"tik", "zix", "ch", "ar", "kk", "ith", "uzz", "ek", "tha", "rix", "iz", "ka"}}),
            Map.entry("slime", new String[][]{
                    {"Blo", "Glu", "Squi", "Plo", "Ooz", "Jel", "Bub", "Slu", "Gloo", "Wob", "Dri", "Pud"},
                    {"b", "p", "sh", "rp", "y", "lo", "ble", "ggy", "op", "dle", "bby", "mp"}}),
            Map.entry("fairy", new String[][]{
                    {"Pip", "Fen", "Lil", "Twi", "Bri", "Dew", "Pe", "Flo", "Mi", "Sel", "Tin", "Wis"},
                    {"kin", "wick", "ly", "nkle", "ar", "drop", "ri", "wen", "sie", "ette", "bell", "p"}}),
            Map.entry("merfolk", new String[][]{
                    {"Cor", "Mar", "Nai", "Ondi", "Pel", "Tha", "Ury", "Wa", "Sey", "Nere", "Lor", "Kai"},
                    {"al", "ina", "ad", "ne", "agia", "lassa", "ale", "ve", "ren", "us", "elei", "o"}}),
            Map.entry("dhampir", new String[][]{
                    {"Vla", "Dra", "Ili", "Cas", "Lu", "Sor", "Mir", "Ste", "Vio", "Ana", "Ele", "Rad"},
                    {"dimir", "gan", "ana", "imir", "cian", "in", "cea", "fan", "rica", "stasia", "na", "u"}}),
            Map.entry("lycan", new String[][]{
                    {"Lu", "Fen", "Gar", "Ulf", "Var", "Wul", "Ral", "Ska", "Bran", "Ryn", "Mo", "Hro"},
                    {"pin", "rir", "ou", "ric", "g", "fgar", "f", "rn", "d", "ne", "rrow", "lf"}}),
            Map.entry("monster", new String[][]{
                    {"Grak", "Mor", "Uz", "Drog", "Kra", "Gul", "Vor", "Thu", "Bla", "Sku", "Orr", "Zug"},
                    {"nak", "goth", "ug", "mash", "zul", "rok", "gash", "d", "rg", "ll", "gh", "dak"}}));

    /**
     * Makes two independent draws, start first and then end, so a seeded RandomSource gives the
     * same name for the same sequence and is advanced by two nextInt calls. Names are not unique:
     * the human rows have 12 entries each, giving 144 combinations for that tribe.
     */
    public static String pick(String tribe, RandomSource random) {
        // Lookup is by exact key, so case matters: "Dwarf" or an unknown id such as "orc" gets the
        // human rows. Map.ofEntries builds an immutable map and rejects duplicate keys when the
        // class loads, so each tribe id appears once.
        String[][] p = PARTS.getOrDefault(tribe, PARTS.get("human"));
        // Each row must be non-empty, because nextInt needs a positive bound. A tribe's two rows
        // may differ in length, since each index is bounded by its own row. For example, dwarf
        // drawing "Thor" and "grim" returns "Thorgrim", and giant drawing "Ym" and "ir" returns
        // "Ymir".
        return p[0][random.nextInt(p[0].length)] + p[1][random.nextInt(p[1].length)];
    }
}
