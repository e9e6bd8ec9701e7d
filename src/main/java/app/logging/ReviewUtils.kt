/*
 * Collects static helpers callable from Java: opening and sharing links, cache files keyed by a
 * cleaned-up name, scrolling and keyboard helpers, and a review state kept as JSON in shared
 * preferences. The review state lives in the shared reviewJson field. getReviewState loads it
 * once, resetReviewState fills in defaults and saveReviewState writes it back. Changes made to
 * objects returned by getReviewState or getHistory are therefore kept only after saveReviewState
 * runs. The remaining methods are thin wrappers over the Kotlin standard library, coroutines and
 * the JDK, several of them taking a bit mask that swaps chosen arguments for fixed defaults.
 */
package app.logging

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import jp.studyplus.android.sdk.Studyplus.Companion.OnPostRecordListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.NoSuchElementException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReviewUtils {

    /**
     * In-memory review state shared by the review methods; null until first loaded or reset, and
     * never reloaded from preferences once set.
     */
    @JvmField
    var reviewJson: JSONObject? = null

    @JvmStatic
    fun openUrl(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        // Returns false instead of throwing when no installed activity handles the view intent.
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun shareContent(
        context: Context,
        subject: String?,
        text: String?,
        imageUri: Uri?,
        title: CharSequence?
    ): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Empty or null subject and text are left out of the intent rather than sent as blank
        // extras.
        if (subject != null && "" != subject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (text != null && "" != text) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        if (imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        }
        return try {
            // The chooser always opens, even when only one app can handle the share.
            context.startActivity(Intent.createChooser(intent, title))
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun writeCacheFile(context: Context, fileName: String, data: ByteArray): Boolean {
        // Strips characters that are invalid in file names and turns both kinds of space into
        // underscores, so "a b:c?" becomes "a_bc". deleteCacheFile and cacheFileExists apply the
        // same steps, so they resolve the same file.
        val cacheName = fileName.replace(":", "")
            .replace("<", "")
            .replace(">", "")
            .replace("*", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("/", "")
            .replace("\\", "")
            .replace("¥", "")
            .replace("|", "")
            .replace("\n", "")
            .replace(" ", "_")
            .replace("　", "_")
        // A name made only of stripped characters leaves nothing to create, so nothing is written.
        if (cacheName.isEmpty()) {
            return false
        }
        var stream: FileOutputStream? = null
        return try {
            val file = File(context.cacheDir, cacheName)
            // createNewFile returns false when the file already exists, so an existing cache file
            // is never overwritten and the call reports false.
            if (file.createNewFile()) {
                stream = FileOutputStream(file)
                stream.write(data)
                true
            } else {
                false
            }
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JvmStatic
    fun deleteCacheFile(context: Context, fileName: String): Boolean {
        val cacheName = fileName.replace(":", "")
            .replace("<", "")
            .replace(">", "")
            .replace("*", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("/", "")
            .replace("\\", "")
            .replace("¥", "")
            .replace("|", "")
            .replace("\n", "")
            .replace(" ", "_")
            .replace("　", "_")
        // Returns false both for an empty cleaned name and when the file was absent or could not
        // be deleted.
        return cacheName.isNotEmpty() && File(context.cacheDir, cacheName).delete()
    }

    @JvmStatic
    fun cacheFileExists(context: Context, fileName: String): Boolean {
        val cacheName = fileName.replace(":", "")
            .replace("<", "")
            .replace(">", "")
            .replace("*", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("/", "")
            .replace("\\", "")
            .replace("¥", "")
            .replace("|", "")
            .replace("\n", "")
            .replace(" ", "_")
            .replace("　", "_")
        return cacheName.isNotEmpty() && File(context.cacheDir, cacheName).exists()
    }

    @JvmStatic
    fun smoothScrollToTop(context: Context, recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) {
            return false
        }
        val layoutManager = recyclerView.layoutManager ?: return false
        // The scroller targets adapter position 0 and is driven by the layout manager; without a
        // layout manager nothing is scrolled and false is returned.
        val scroller = UnsetPositionProvider(context)
        scroller.setTargetPosition(0)
        layoutManager.startSmoothScroll(scroller)
        return true
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: View): Boolean {
        // Clears focus from whichever view in the same hierarchy holds it, falling back to the
        // given view, before hiding the input method for that window.
        val focusedView = view.rootView.findFocus()
        if (focusedView != null) {
            focusedView.clearFocus()
        } else {
            view.clearFocus()
        }
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        return manager != null && manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun getReviewState(context: Context): JSONObject {
        // The cached state is returned as is, so repeated calls share and mutate the same object.
        if (reviewJson != null) {
            return reviewJson!!
        }
        try {
            // A missing preference yields an empty string, which JSONObject rejects with
            // JSONException, so a first run falls into the reset path below.
            reviewJson = JSONObject(
                context.getSharedPreferences("norvetec_support_review", Context.MODE_PRIVATE)
                    .getString("review", "")
            )
            // Stored JSON without both keys is treated as invalid and replaced with defaults in
            // the same object.
            if (!reviewJson!!.has("review") || !reviewJson!!.has("history")) {
                resetReviewState()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            resetReviewState()
        }
        return reviewJson!!
    }

    @JvmStatic
    fun getHistory(context: Context): JSONArray {
        return try {
            // The fallback empty array is not stored in the state, so adding to it is not kept.
            getReviewState(context).getJSONArray("history")
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONArray()
        }
    }

    @JvmStatic
    fun saveReviewState(context: Context) {
        // With no state loaded, an empty object "{}" is saved rather than the defaults.
        if (reviewJson == null) {
            reviewJson = JSONObject()
        }
        val json = reviewJson.toString()
        val editor = context
            .getSharedPreferences("norvetec_support_review", Context.MODE_PRIVATE)
            .edit()
        editor.putString("review", json)
        // apply writes asynchronously and does not report failure.
        editor.apply()
    }

    @JvmStatic
    fun formatDate(time: Any?): String {
        val locale = Locale.getDefault()
        // Locales are matched by exact equality, so a locale such as en_GB, or any variant not
        // listed, falls through to the month-first pattern.
        val pattern: String = when {
            Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale) -> {
                "yyyy/MM/dd HH:mm"
            }
            Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) -> {
                "yyyy.MM.dd HH:mm"
            }
            Locale.SIMPLIFIED_CHINESE.equals(locale) ||
                Locale.CHINA.equals(locale) ||
                Locale.CHINESE.equals(locale) ||
                Locale.TRADITIONAL_CHINESE.equals(locale) ||
                Locale.TAIWAN.equals(locale) -> {
                "yyyy-MM-dd HH:mm"
            }
            else -> {
                "MM".let { it + "/dd" }
                    .let { it + "/yyyy" }
                    .let { "$it HH:mm" }
            }
        }
        // SimpleDateFormat accepts a Date or a Number of epoch milliseconds here; other types make
        // format throw IllegalArgumentException.
        return SimpleDateFormat(pattern, locale).format(time)
    }

    @JvmStatic
    fun resetReviewState() {
        // Reuses the existing object when there is one, so holders of the cached state see the
        // reset values.
        val state = reviewJson ?: JSONObject().also { reviewJson = it }
        try {
            // Defaults are review false and an empty history.
            state.put("review", false)
            state.put("history", JSONArray())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    val isJapanese: Boolean
        get() {
            val locale = Locale.getDefault()
            // Matches only exact Japanese locales, using the same rule as formatDate.
            return Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale)
        }

    @JvmStatic
    fun positiveMod(value: Int, divisor: Int): Int {
        // Shifts a negative remainder into range: -7 % 3 is -1, and adding 3 gives 2. A divisor of
        // zero throws ArithmeticException.
        val remainder = value % divisor
        return if (remainder < 0) remainder + divisor else remainder
    }

    // Bit 2 and bit 4 of the mask select the default null arguments.
    @JvmStatic
    fun callWithDefaults(
        target: OnPostRecordListener,
        success: Boolean,
        recordId: Long?,
        error: Throwable?,
        mask: Int,
        unused: Any?
    ) {
        // Bit 2 set passes a null record id and bit 4 set passes a null error; success always
        // passes through unchanged.
        target.onResult(
            success,
            if ((mask and 2) != 0) null else recordId,
            if ((mask and 4) != 0) null else error
        )
    }

    @JvmStatic
    fun permitsRequestBody(method: String): Boolean {
        // The comparison is case sensitive, so only the exact upper-case names are rejected.
        return method != "GET" && method != "HEAD"
    }

    @JvmStatic
    fun sanitizeFileName(fileName: String): String {
        // Same cleaning as the cache-file methods, so its result matches the names they create.
        return fileName.replace(":", "")
            .replace("<", "")
            .replace(">", "")
            .replace("*", "")
            .replace("?", "")
            .replace("\"", "")
            .replace("/", "")
            .replace("\\", "")
            .replace("¥", "")
            .replace("|", "")
            .replace("\n", "")
            .replace(" ", "_")
            .replace("　", "_")
    }

    @JvmStatic
    fun singleChar(chars: CharArray): Char {
        // Succeeds only for exactly one element, with a distinct exception for empty and for
        // longer arrays.
        val length = chars.size
        if (length == 0) {
            throw NoSuchElementException("Array is empty.")
        }
        if (length != 1) {
            throw IllegalArgumentException("Array has more than one element.")
        }
        return chars[0]
    }

    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Long, minValue: Long, maxValue: Long): Long {
        // An unset property returns the default without range checking; a set but empty value
        // fails as unrecognized.
        val value = System.getProperty(propertyName) ?: return defaultValue
        checkRadix(10)
        val length = value.length
        // Parses base 10 by accumulating the value as a negative number, so Long.MIN_VALUE, which
        // has no positive counterpart, can be read. "12" goes 0 → -1 → -12 and is negated to 12;
        // "-5" goes to -5 and stays negative. Any non-digit, including a lone sign, yields null.
        val parsed: Long? = run parse@{
            if (length == 0) {
                return@parse null
            }
            var index = 0
            var negative = false
            val firstChar = value[0]
            var limit = -Long.MAX_VALUE
            // Only characters below '0' are treated as a sign, and of those only '+' and '-' are
            // accepted.
            if (firstChar < '0') {
                if (length == 1) {
                    return@parse null
                }
                index = 1
                if (firstChar == '-') {
                    negative = true
                    limit = Long.MIN_VALUE
                } else if (firstChar != '+') {
                    return@parse null
                }
            }
            // Long.MIN_VALUE / 36, the overflow bound for the largest radix
            val limitForMaxRadix = -256204778801521550L
            var limitBeforeMul = limitForMaxRadix
            var result = 0L
            while (index < length) {
                val digit = Character.digit(value[index].code, 10)
                if (digit < 0) {
                    return@parse null
                }
                // The loose bound is checked first; once passed, the tight bound limit / 10 is
                // computed and rechecked, and passing it again means the next multiply by 10 would
                // overflow.
                if (result < limitBeforeMul) {
                    if (limitBeforeMul != limitForMaxRadix) {
                        return@parse null
                    }
                    limitBeforeMul = limit / 10
                    if (result < limitBeforeMul) {
                        return@parse null
                    }
                }
                result *= 10
                // Rejects the digit if subtracting it would pass the limit, for example one more
                // than Long.MAX_VALUE for a positive value.
                if (result < limit + digit) {
                    return@parse null
                }
                result -= digit
                index++
            }
            if (negative) result else -result
        }
        if (parsed == null) {
            throw IllegalStateException("System property '$propertyName' has unrecognized value '$value'")
        }
        // A parsed value outside minValue..maxValue is an error rather than being clamped.
        if (minValue > parsed || maxValue < parsed) {
            throw IllegalStateException(
                "System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'"
            )
        }
        return parsed
    }

    // Bit 4 and bit 8 of the mask select the default bounds.
    @JvmStatic
    fun systemPropInt(
        propertyName: String,
        defaultValue: Int,
        minValue: Int,
        maxValue: Int,
        mask: Int,
        unused: Any?
    ): Int {
        // Bit 4 replaces the minimum with 1 and bit 8 replaces the maximum with Int.MAX_VALUE.
        // Because both bounds fit in an Int, the range check makes toInt lossless.
        return systemProp(
            propertyName,
            defaultValue.toLong(),
            (if ((mask and 4) != 0) 1 else minValue).toLong(),
            (if ((mask and 8) != 0) Int.MAX_VALUE else maxValue).toLong()
        ).toInt()
    }

    @JvmStatic
    fun systemPropLong(
        propertyName: String,
        defaultValue: Long,
        minValue: Long,
        maxValue: Long,
        mask: Int,
        unused: Any?
    ): Long {
        // Same mask handling as systemPropInt, with Long.MAX_VALUE as the default maximum.
        return systemProp(
            propertyName,
            defaultValue,
            if ((mask and 4) != 0) 1L else minValue,
            if ((mask and 8) != 0) Long.MAX_VALUE else maxValue
        )
    }

    @JvmStatic
    fun addSuppressed(target: Throwable, exception: Throwable) {
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so that case
        // is skipped.
        if (target !== exception) {
            target.addSuppressed(exception)
        }
    }

    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T {
        if (value == null) {
            throw NullPointerException(message)
        }
        return value
    }

    @JvmStatic
    fun checkRadix(radix: Int): Int {
        // Returns the radix unchanged when it lies in 2..36, the range Character.digit supports.
        if (2 > radix || 36 < radix) {
            throw IllegalArgumentException("radix " + radix + " was not in valid range " + IntRange(2, 36))
        }
        return radix
    }

    // Bits 2, 4 and 8 of the mask select the default offset, start and end.
    @JvmStatic
    fun copyArrayInto(
        source: Array<Any?>,
        destination: Array<Any?>,
        destinationOffset: Int,
        startIndex: Int,
        endIndex: Int,
        mask: Int
    ): Array<Any?> {
        // Bit 2 copies to offset 0, bit 4 starts at index 0 and bit 8 ends at source.size; end is
        // exclusive, so end - start elements are copied. Bad bounds make System.arraycopy throw.
        val offset = if ((mask and 2) != 0) 0 else destinationOffset
        val start = if ((mask and 4) != 0) 0 else startIndex
        val end = if ((mask and 8) != 0) source.size else endIndex
        System.arraycopy(source, start, destination, offset, end - start)
        return destination
    }

    @JvmStatic
    fun <R, T> createCoroutineUnintercepted(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>
    ): Continuation<Unit> {
        // The returned continuation does not run the block until it is resumed, and it bypasses
        // any dispatcher in completion's context.
        return block.createCoroutineUnintercepted(receiver, completion)
    }

    @JvmStatic
    fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
        if (first == second) {
            return true
        }
        if (!ignoreCase) {
            return false
        }
        // Comparing lower case as well catches letter pairs whose upper-case forms differ.
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second)
    }

    @JvmStatic
    fun simpleClassName(value: Any): String {
        // Uses the runtime class, so a subclass instance reports the subclass name.
        return value.javaClass.simpleName
    }

    @JvmStatic
    fun hexAddress(value: Any): String {
        // Uses the identity hash, so an overridden hashCode does not affect the result.
        return Integer.toHexString(System.identityHashCode(value))
    }

    @JvmStatic
    fun <T : Any> javaObjectType(type: KClass<T>): Class<T> {
        var jClass: Class<*> = type.java
        // Reference types are returned as is; only primitive classes are swapped for their boxed
        // wrapper, so Int::class maps from int to java.lang.Integer.
        if (!jClass.isPrimitive) {
            return jClass as Class<T>
        }
        when (jClass.name) {
            "double" -> jClass = java.lang.Double::class.java
            "int" -> jClass = java.lang.Integer::class.java
            "byte" -> jClass = java.lang.Byte::class.java
            "char" -> jClass = java.lang.Character::class.java
            "long" -> jClass = java.lang.Long::class.java
            "void" -> jClass = java.lang.Void::class.java
            "boolean" -> jClass = java.lang.Boolean::class.java
            "float" -> jClass = java.lang.Float::class.java
            "short" -> jClass = java.lang.Short::class.java
        }
        return jClass as Class<T>
    }

    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        // Passes the exception to the context's handler, falling back to the global handling in
        // kotlinx.coroutines.
        kotlinx.coroutines.handleCoroutineException(context, exception)
    }

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> {
        // Wraps the continuation with the context's ContinuationInterceptor, if any, so it resumes
        // on that dispatcher.
        return continuation.intercepted()
    }

    // Bit 1 and bit 2 of the mask select the default flags.
    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    fun invokeOnCompletion(
        job: Job,
        onCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: (Throwable?) -> Unit,
        mask: Int,
        unused: Any?
    ): DisposableHandle {
        // Bit 1 forces onCancelling to false and bit 2 forces invokeImmediately to true.
        return job.invokeOnCompletion(
            if ((mask and 1) != 0) false else onCancelling,
            if ((mask and 2) != 0) true else invokeImmediately,
            handler
        )
    }

    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean {
        // True for null or for a sequence of length zero.
        return text == null || "".contentEquals(text)
    }

    @JvmStatic
    fun <T> synchronizedLazy(initializer: () -> T): Lazy<T> {
        // Kotlin's lazy defaults to synchronized mode, so the initializer runs at most once across
        // threads.
        return lazy(initializer)
    }

    @JvmStatic
    fun <T> singletonListOf(element: T): List<T> {
        // The list is immutable and has a fixed size of one.
        return Collections.singletonList(element)
    }

    @JvmStatic
    fun isCancellableMode(mode: Int): Boolean {
        // Only the mode value 1 counts as cancellable here.
        return mode == 1
    }

    @JvmStatic
    fun mapCapacity(expectedSize: Int): Int {
        // Sizes a hash map so that expectedSize entries stay under the 0.75 load factor: 6 gives 6
        // / 0.75 + 1 = 9, 2 gives 3. Negative sizes are returned unchanged, and very large sizes
        // cap at Int.MAX_VALUE.
        var capacity = expectedSize
        if (capacity >= 0) {
            capacity = if (capacity < 3) {
                capacity + 1
            } else if (capacity < 1073741824) {
                (capacity / 0.75f + 1.0f).toInt()
            } else {
                Int.MAX_VALUE
            }
        }
        return capacity
    }
}
