package com.fendezo.workbag.device

enum class SoCManufactureType {
    QCOM,
    MTK,
    ETC;

    companion object {
        /**
         * From a SoC manufacturer or hardware name, returns the [SoCManufactureType] of the device
         *
         * @param manufacture SoC manufacturer or hardware name
         * @return [SoCManufactureType]
         */
        fun fromManufacturer(manufacture: String): SoCManufactureType {
            val manu = manufacture.lowercase()

            // Order matters. The Qualcomm names are tested before the loose "mt" substring, so a
            // name containing both gives QCOM. "mt6765" gives MTK, and an empty string gives ETC.
            return when {
                manu.contains("qcom") -> QCOM
                manu.contains("qti") -> QCOM
                manu.contains("qualcomm") -> QCOM

                manu.contains("mediatek") -> MTK

                manu.contains("mt") -> MTK

                else -> ETC
            }
        }
        /**
         * From a SoC model name, returns the [SoCManufactureType] of the device
         *
         * @param model SoC model name
         * @return [SoCManufactureType]
         */
        fun fromModel(model: String): SoCManufactureType {
            val manu = model.lowercase()

            // These are substring tests on the lowercased name. For example, "SM8550" gives QCOM
            // and "MT6877" gives MTK.
            return when {
                manu.contains("sm") -> QCOM
                manu.contains("sdm") -> QCOM

                manu.contains("mt") -> MTK

                else -> ETC
            }
        }
    }
}
