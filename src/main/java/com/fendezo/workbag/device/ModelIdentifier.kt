/*
 * Maps device model families to regexes over Build.MODEL. match on a constant compiles that
 * constant's pattern, full-matches it against the model once, and then returns the cached result.
 * Most patterns list model codes and end in .*, so each code acts as a prefix: LG-D858 also
 * matches LG-D858HK. Each constant is checked on its own, so one device can match several
 * constants. An empty model matches none, because every pattern needs some literal text.
 */
package com.fendezo.workbag.device

import android.os.Build

enum class ModelIdentifier(private val pattern: String) {
    V10("(?i)(LG-F600).*"),
    /**
     * LG-F180 followed by .* already matches LG-F180S, LG-F180K and LG-F180L. LG-E975 also appears
     * in OptimusGPro, so an LG-E975 device matches both constants.
     */
    OptimusG("(?i)(LG-E973|LG-E975|LG-E977|LG-E971|LG-E970|LG-LS970|L-01E|LG-F180|LG-F180S|LG-F180K|LG-F180L).*"),
    LGGPro2("(?i)(LG-F350S|LG-F350K|LG-F350L|LG-D837|LG-D838).*"),
    LGgx("(?i)(LG-F310L).*"),
    OptimusGPro("(?i)(LG-F240S|LG-F240K|LG-F240L|LG-F220K|L-04E|LG_E985T|LG-E980|LG-E988|LG-E975).*"),
    LGG2("(?i)(LG-D805|LG-D801|LG-D802T|LG-LS980|VS980 4G|L-01F|LG-D800|LG-F320S|LG-F320K|LG-F320L|LG-D803).*"),
    LGIsai("(?i)(LGL21|LGL22|LGL23|LGL24|LGV31).*"),
    LGG3("(?i)(LG-D850|LG-D851|LG-D852|LG-D855|LG-D857|LG-D858|LG-D858HK|LG-D859|LG-F400S|LG-F400L|LG-F400K).*"),
    LGG3Cat6("(?i)(LG-F460|LG-F460S|LG-F460L|LG-F460K).*"),
    LGL70("(?i)(LG-D329|LG-D320|LG-D320F8|LG-D320N|LG-D325).*"),
    LGG8("(?i)(LM-G820).*"),
    LGV50("(?i)(LM-V500).*"),
    LGV60("(?i)(LM-V600).*"),
    LGVelvet("(?i)(LM-G900).*"),
    LGWing("(?i)(LM-F100).*"),
    GalaxyS3("(?i)(GT-I9300|GT-I9305|SHV-E210|SGH-T999|SGH-I747|SGH-N064|SC-06D|SGH-N035|SC-03E|SCH-J021|SCL21|SCH-R530|SCH-I535|SCH-S960L|SCH-S968|GT-I9308|SCH-I939|GT-i9301i).*"),
    GalaxyS4("(?i)(GT-I9500|GT-I9505|SHV-E300|GT-I9506|GT-I9505G|SGH-I337|SGH-M919|SCH-I545|SPH-L720|SCH-R970|GT-I9508|SCH-I959|GT-I9502|SGH-N045|SGH-I337M|SGH-M919V|SCH-R970X|SCH-R970C).*"),
    GalaxyS5("(?i)(SM-G900A|SM-G900F|SM-G900FD|SM-G900I|SM-G900K|SM-G900L|SM-G900M|SM-G900MD|SM-G900P|SM-G900R4|SM-G900S|SM-G900T|SM-G900T1|SM-G900V|SM-G900H|SM-G9006V|SM-G9008W|SM-G906|SM-G906S|SM-G906K|SM-G906L|SM-G900W8|SM-G9006W|SM-G9008V|SM-G9009D|SM-G900D|SM-G900J|SCL23).*"),
    GalaxyS6("(?i)(SM-G9200|SM-G9208|SM-G9208/SS|SM-G9209|SM-G920A|SM-G920F|SM-G920FD|SM-G920I|SM-G920S|SM-G920T).*"),
    GalaxyS6Edge("(?i)(SM-G9250|SM-G925A|SM-G925F|SM-G925FQ|SM-G925I|SM-G925K|SM-G925L|SM-G925S|SM-G925T).*"),
    GalaxyJ7("(?i)(SM-J700F|SM-J700M|SM-J700M/DS|SM-J700H|SM-J700T|SM-J700P).*"),
    GalaxyJ7_2016("(?i)(SM-J710F|SM-J710FN|SM-J710M|SM-J710MN|SM-J710H|SM-J7108).*"),
    GalaxyNexus("(?i)(Galaxy Nexus|GT-I9250|GT-I9250M|GT-I9250T|SGH-N044|SHW-M420K|SHW-M420S|SCH-I515|SCH-I516|SPH-L700).*"),
    GalaxyNote3("(?i)(SM-N900|SM-N9005|SM-N9002|SM-N9005T|SM-N9005P|SM-N9005A|SM-N9007|SM-N900W8|SM-N9000Q|SM-N9000|SM-N9000Q_MEA|SM-N900K|SM-N900L|SM-N900S|SM-N900W8_LA|SM-N900_MEA|SM-N900_SEA|SM-N900_SWA|SM-N9008V).*"),
    GalaxyNote4("(?i)(SM-N910F|SM-N910K|SM-N910L|SM-N910S|SM-N910C|SM-N910FD|SM-N910FQ|SM-N910H|SM-N910G|SM-N910U|SM-N910W8).*"),
    GalaxyNoteEdge("(?i)(SM-N915FY|SM-N915A|SM-N915T|SM-N915K|SM-N915L|SM-N915S|SM-N915G|SM-N915D).*"),
    GalaxyGrandPrime("(?i)(SM-G530F|SM-G530FZ|SM-G530Y|SM-G530H|SM-G530FZ/DS).*"),
    GalaxyCorePrime("(?i)(SM-G360M/DS|SM-G360T|SM-G361).*"),
    GalaxyXcover3("(?i)(SM-G388F).*"),
    GalaxyJ1Ace("(?i)(SM-J110M|SM-J110F|SM-J110G|SM-J110L|SM-J111F).*"),
    /**
     * Covers the SM-F916, SM-F926 and SM-F936 prefixes; SM-F956 and SM-F966 have their own
     * constants below.
     */
    GalaxyZFold("(?i)(SM-F916|SM-F926|SM-F936).*"),
    GalaxyZFold6("(?i)(SM-F956).*"),   // Galaxy Z Fold 6
    GalaxyZFold7("(?i)(SM-F966).*"),   // Galaxy Z Fold 7
    /**
     * SM-F731 and SM-F741 also appear in GalaxyZFlip5 and GalaxyZFlip6, so those devices match
     * GalaxyZFlip as well as their own constant.
     */
    GalaxyZFlip("(?i)(SM-F711|SM-F700|SM-F707|SCV47|SM-F721|SM-W70|SM-F731|SM-F741).*"),
    GalaxyZFlip5("(?i)(SM-F731).*"),   // Samsung Galaxy Z Flip 5
    GalaxyZFlip6("(?i)(SM-F741).*"),   // Samsung Galaxy Z Flip 6
    GalaxyA6S("(?i)(SM-G6200).*"),
    GalaxyNote10Plus("(?i)(SM-N975|SC-01M|SCV45).*"), // Note 10 Plus

    XperiaZ1("(?i)(SO-01F).*"),
    XperiaZ1f("(?i)(SO-02F).*"),
    XperiaZ("(?i)(SO-02E).*"),
    XperiaZ5("(?i)(SO-01H|SOV32|501SO).*"),
    XperiaZ5Primium("(?i)(SO-03H).*"),
    XepriaTablet("(?i)(SO-03E|SGPT12).*"),
    XperiaXZ("(?i)(G8341|G8342|G8343|SO-04J).*"),
    XperiaXZ2Premium("(?i)(H8166|SOV38).*"),

    NECLaviePCTE508S1("(?i)(LavieTab PC-TE508S1).*"),

    Nexus5("(?i)(Nexus 5|LG-D820|LG-D821).*"),
    Nexus7("(?i)(Nexus 7).*"),
    Nexus9("(?i)(Nexus 9|0P82100|0P82200).*"),
    /**
     * Nexus 6 followed by .* also full-matches Nexus 6P, so a Nexus 6P device matches both Nexus6
     * and Nexus6P.
     */
    Nexus6("(?i)(Nexus 6).*"),
    Nexus6P("(?i)(Nexus 6P).*"),

    VegaIron("(?i)(IM-A870S|IM-A870K|IM-A870L).*"),
    VegaR3("(?i)(IM-A850S|IM-A850K|IM-A850L).*"),
    VegaNumber6("(?i)(IM-A860S|IM-A860K|IM-A860L).*"),

    HtcOneM8("(?i)(HTC One_M8).*"),

    /**
     * These three patterns have no (?i) flag and no trailing .*, so each matches only its exact,
     * case-sensitive model string: Pixel 3 does not match a Pixel 3 XL.
     */
    Pixel2XL("Pixel 2 XL"),
    Pixel3("Pixel 3"),
    Pixel3XL("Pixel 3 XL"),

    MeizuM2E("(?i)(Meizu M2E).*"),

    XiaomiHM1SC("(?i)(HM 1SC).*"),
    /**
     * There is no trailing .*, so matches accepts only Mi Max or Mi Max Prime, in any letter case.
     * A Mi Max 2 device therefore matches only XiaomiMiMax2.
     */
    XiaomiMiMax("(?i)(Mi Max|Mi Max Prime)$"),
    XiaomiMiMax2("(?i)(Mi Max 2).*"),
    /**
     * Accepts exactly Mi 5 or Mi5 in any letter case; Mi 5s Plus does not match here.
     */
    XiaomiMi5("(?i)(Mi 5|Mi5|Mi 5|Mi5)$"),
    /**
     * Here + acts as a regex quantifier on the s. Together with the trailing .*, this accepts any
     * model starting with Mi 5s or Mi5s, ignoring case.
     */
    XiaomiMi5sPlus("(?i)(Mi 5s Plus|Mi5s Plus|Mi 5s+|Mi5s+).*"),

    RedmiK30("(?i)(M1912G7BE|M1912G7BC).*"),
    RedmiNote8("(?i)(M1908C3JH|M1908C3JG|M1908C3JI).*"),
    RedmiNote9("(?i)(M2003J15SC|M2003J15SG|M2003J15SS).*"),
    RedmiNote9Pro("(?i)(M2003J6B2G|M2007J17C).*"),

    OppoN1Mini("(?i)(N5117).*"),
    OppoN3("(?i)(N5209).*"),
    OppoN7("(?i)(X9007).*"),
    /**
     * There is no trailing .*, so only the exact model R7Plus matches, in any letter case.
     */
    OppoR7Plus("(?i)(R7Plus)"),
    OppoR9m("(?i)(OPPO R9m).*"),
    OppoR9s("(?i)(OPPO R9s).*"),
    OppoR17("(?i)(CPH1879|PBEM00).*"),

    /**
     * Bare number codes such as 1907 match any model string that starts with those digits.
     */
    VivoS1("(?i)(1907|V1907|1907_19|V1913A).*"),
    VivoY67A("(?i)(vivo Y67A).*"),
    VivoY85("(?i)(vivo Y85A).*"),
    VivoX20("(?i)(X20A|1721).*"),
    VivoX21("(?i)(1725|X21A).*"),
    VivoX27("(?i)(V1829T|V1829A|V1838A).*"),
    VivoZ5x("(?i)(V1911A|V1919A|1919).*"),
    VivoX60("(?i)(vivo 60X|V2045).*"),

    Nova2("(?i)(PIC-AL00).*"),
    Nova2Plus("(?i)(BAC-L03|BAC-L23|BAC-AL00).*"),
    Nova7("(?i)(JEF-AN00|JEF-NX9|JEF-AN20).*"),
    HuaweiP30Pro("(?i)(VOG-L29|VOG-L09|VOG-AL00|VOG-TL00|VOG-L04|VOG-AL10|HW-02L).*"),
    HuaweiP40Pro("(?i)(ELS-NX9|ELS-N04|ELS-AN00|ELS-TN00).*"),
    HuaweiMate10("(?i)(ALP-L29|ALP-L09|ALP-AL00|ALP-TL00).*"),

    X4Plus("(?i)(LM-X415).*")
    ;

    /**
     * calc records that result already holds this constant's answer; both fields stay false until
     * match first runs.
     */
    private var calc = false
    private var result = false

    fun match(): Boolean {
        if (!calc) {
            // matches requires the whole model string to fit the pattern, and the Regex is built
            // only on this first call.
            result = Build.MODEL.matches(pattern.toRegex())
            calc = true
        }
        return result
    }
}
