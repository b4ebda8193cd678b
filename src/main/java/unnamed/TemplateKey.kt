package unnamed

/**
 * Key of one template version in ScpTemplateContainer's status table: the same template id with
 * another version is another key.
 */
data class TemplateKey(val templateId: Long, val version: Long)
