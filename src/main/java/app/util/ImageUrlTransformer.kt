/*
 * Rewrites image URLs with a substring replacement, then appends a size or blur transformation
 * parameter. The replacement pair is shared state in this object, so the setters must be called
 * before the size methods for it to apply.
 */
package app.util

object ImageUrlTransformer {

  private var replaceFrom = ""
  private var replaceTo = ""
  private val size600 = "tr=h-600,w-600"
  private val size400 = "tr=h-400,w-400"
  private val size200 = "tr=h-200,w-200"
  private val size100 = "tr=h-100,w-100"
  private val size80 = "tr=h-80,w-80"
  private val blur = "tr=bl-10"

  fun withSize200(url: String?): String {
    val transformedUrl = applyReplacement(url)
    // An existing query gets the parameter joined with &, for example "a.jpg?x=1" becomes
    // "a.jpg?x=1&tr=h-200,w-200"; otherwise it starts a new query.
    return if (transformedUrl.contains("?")) {
      "$transformedUrl&$size200"
    } else {
      "$transformedUrl?$size200"
    }
  }

  fun withSize400(url: String?): String {
    val transformedUrl = applyReplacement(url)
    return if (transformedUrl.contains("?")) {
      "$transformedUrl&$size400"
    } else {
      "$transformedUrl?$size400"
    }
  }

  fun withSize80(url: String?): String {
    val transformedUrl = applyReplacement(url)
    return if (transformedUrl.contains("?")) {
      "$transformedUrl&$size80"
    } else {
      "$transformedUrl?$size80"
    }
  }

  fun withSize100AndBlur(url: String?): String {
    val transformedUrl = applyReplacement(url)
    // Size and blur become two separate tr parameters joined by &.
    return if (transformedUrl.contains("?")) {
      "$transformedUrl&$size100&$blur"
    } else {
      "$transformedUrl?$size100&$blur"
    }
  }

  fun applyReplacement(url: String?): String {
    // A null url yields "", so the size methods then return only the query part, such as
    // "?tr=h-80,w-80".
    return url?.replace(replaceFrom, replaceTo) ?: ""
  }

  fun setReplaceFrom(replaceFrom: String?) {
    this.replaceFrom = replaceFrom ?: ""
  }

  fun setReplaceTo(replaceTo: String?) {
    this.replaceTo = replaceTo ?: ""
  }
}
