/*
 * Wraps a Template for a list: its id serves as the item id, and its sort key depends on whether
 * that id appears in the liked-id list.
 */
package unnamed

/**
 * 템플릿과 좋아요한 템플릿 ID 목록을 담는 목록 항목
 *
 * TemplateItem and this class wrapped the same Template for the same lists (the adapter builds
 * TemplateItem rows and hands them to the template row that named this class): they are one type
 * now, TemplateItem, which holds this class's members (template, likeIdList, category, sortKey,
 * isCollection, isWebLink, isOwned, hasTitle, isNew).
 */
typealias TemplateListItem = TemplateItem
