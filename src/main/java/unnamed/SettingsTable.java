package unnamed;

import java.util.Arrays;

/**
 * Ten slots. Bit i of set marks slot i as present, so a stored zero is distinct from unset.
 */
public final class SettingsTable {

    /**
     * 현재 설정된 설졍 테이블 길이
     */
    int size() {
        // Counts the present slots, not the highest id.
        return Integer.bitCount(set);
    }

    /**
     * Whether a value is set for the given id.
     */
    boolean isSet(int id) {
        return ((1 << id) & set) != 0;
    }


    /**
     * 설정된 값
     */
    int get(int id) {
        return values[id];
    }

    int getHeaderTableSize() {
        // Mask 2 is bit 1, matching values[1]. Returns -1 when unset.
        return (set & 2) != 0 ? values[1] : -1;
    }

    /**
     * 동시 처리 (스트림의) 길이
     */
    int getMaxConcurrentStreams(int defaultvalue) {
        // Mask 0x10 is bit 4, matching values[4].
        return (set & 0x10) != 0
                ? values[4] : defaultvalue;
    }

    /**
     * 초기 윈도우 크기
     */
    int getInitialWindowSize() {
        // Mask 0x80 is bit 7, matching values[7]. Returns 65535 when unset.
        return (set & 0x80) != 0 ? values[7] : 65535;
    }

    /**
     * 최대 프레임 사이즈
     */
    int getMaxFrameSize(int defaultValue) {
        // Mask 0x20 is bit 5, matching values[5].
        return (set & 0x20) != 0 ? values[5] : defaultValue;
    }


    /**
     * 설정 값 복사
     */
    void merge(SettingsTable other) {
        // Only slots present in other overwrite this table; every other slot keeps its value.
        for (int i = 0; i < 10; i++) {
            if (!other.isSet(i)) {
                // value not initialized
                continue;
            }
            set(i, other.get(i));
        }
    }

    /**
     * 설정 값 모두 지우기
     */
    void clear() {
        set = 0;
        Arrays.fill(values, 0);
    }

    /**
     * 설정 값 셋팅
     */
    SettingsTable set(int id, int value) {
        // Ids outside 0 to 9 are dropped without error.
        if (id >= 0 && id < values.length) {  // Discard unknown ids.
            int bit = 1 << id;
            set |= bit;
            values[id] = value;
        }
        return this;
    }

    private int set;

    private final int[] values = new int[10];
}
