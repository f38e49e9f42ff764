package telririo.com.entity;

/**
 * One article of RecommendedList, filled by Gson; it has the fields of a list item.
 */
public class Recommend extends ContentEntity {
}
