/*
 * Answers whether a string contains an emoji or is exactly one emoji by forwarding to the backend
 * held in libType. Each enum constant overrides hasEmoji and isEmoji, and the base versions return
 * false. The EmojiCompat backend needs its init called before any check, because EmojiCompat.get
 * fails until EmojiCompat is initialized. The emoji-java backend tests each grapheme through
 * EmojiManager and needs no setup.
 */
package com.linecorp.kale.android.common.utils

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.TextPaint
import androidx.emoji2.bundled.BundledEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan
import com.vdurmont.emoji.EmojiManager
import java.text.BreakIterator

/**
 * Facade over one emoji backend chosen by libType: emoji-java, which needs no init.
 */
object EmojiUtils {
    enum class EmojiLibType(libraryName: String) {
        EmojiCompatLib("androidx.emoji2:emoji2") {
            override fun hasEmoji(text: String): Boolean {
                val processed = EmojiCompat.get().process(text, 0, text.length-1, Int.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_ALL)
                // A Spannable result is what can carry EmojiSpans; any other result type is
                // treated as having no emoji.
                return if (processed is Spannable) {
                    processed.getSpans(0, processed.length-1, EmojiSpan::class.java).isNotEmpty()
                } else false
            }

            override fun isEmoji(text: String): Boolean {
                val processed = EmojiCompat.get().process(text, 0, text.length-1, Int.MAX_VALUE, EmojiCompat.REPLACE_STRATEGY_ALL)
                return if (processed is Spannable) {
                    val spans = processed.getSpans(0, processed.length, EmojiSpan::class.java)
                    // Both conditions must hold: exactly one EmojiSpan, and a processed length
                    // equal to the input length.
                    spans.size == 1 && processed.length == text.length
                } else false
            }

            override fun init(context: Context) {
                EmojiCompat.init(BundledEmojiCompatConfig(context))
            }

        },
        EmojiManagerLib("com.vdurmont:emoji-java") {
            override fun hasEmoji(text: String): Boolean {
                // 유니코드 전각 문자를 한 문자씩 쪼개서 체크한다.
                val characterIterator = BreakIterator.getCharacterInstance()
                characterIterator.setText(text)
                var startIndex = 0
                var endIndex = characterIterator.next()
                // For empty text, next() returns DONE at once, so the loop is skipped and the
                // result is false.
                while (endIndex != BreakIterator.DONE) {
                    if (EmojiManager.isEmoji(text.substring(startIndex, endIndex))) {
                        return true
                    }
                    // 다음
                    startIndex = endIndex
                    endIndex = characterIterator.next()
                }
                return false
            }

            override fun isEmoji(text: String): Boolean {
                // The whole string is checked, so "😀😀" is not one emoji even though each half
                // would be.
                return EmojiManager.isEmoji(text)
            }

        };

        /**
         * Does nothing by default; only EmojiCompatLib overrides it to install the bundled config.
         */
        open fun init(context: Context) {}

        /**
         * text안에 emoji가 있는지 체크한다.
         */
        open fun hasEmoji(text: String): Boolean {
            return false
        }

        /**
         * text가 하나의 emoji 부호로 되어있는지 체크한다.
         */
        open fun isEmoji(text: String): Boolean {
            return false
        }
    }

    /**
     * Nothing in this object reassigns it, so both static checks go to EmojiManagerLib.
     */
    private var libType: EmojiLibType = EmojiLibType.EmojiManagerLib
    private val textPaint: TextPaint

    @JvmStatic
    fun hasEmoji(text: String): Boolean {
        return libType.hasEmoji(text)
    }

    @JvmStatic
    fun isEmoji(text: String): Boolean {
        return libType.isEmoji(text)
    }

    init {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    }
}
