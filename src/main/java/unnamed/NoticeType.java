/*
 * Notice kinds parsed from text, with undefined as the result for a missing or unknown type.
 */
package unnamed;

import java.util.Locale;

public enum  NoticeType {
    update,
    system,
    forceupdate,
    maintenance,
    page,
    @Deprecated
    banner,

    banner2,
    bannerlg,
    // 타입이 아에 없거나 파싱에 문제가 있을때 넣는 값
    undefined;

    public static NoticeType parse(String typeStr){

        try {
            // Lowercasing with Locale.ROOT avoids locale-specific rules, so "BANNERLG" maps to
            // bannerlg. A null or unknown string throws inside the try and yields undefined.
            return NoticeType.valueOf(typeStr.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            return undefined;
        }
    }
}
