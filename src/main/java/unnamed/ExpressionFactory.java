package unnamed;

import java.util.List;

/**
 * Builds query parts: the named, empty, set and group forms give a QueryResult, the rest a
 * QueryTask.
 */
public interface ExpressionFactory {
   QueryResult createNamed(String name);

   QueryTask createLiteral(String value);

   QueryTask createQuery(String query, List args);

   QueryTask createJoin(List items);

   QueryTask createFromSpec(QuerySpec spec);

   QueryTask createIntersection(List items);

   QueryTask createUnion(List items);

   QueryResult createEmpty();

   QueryResult createSet(List items);

   QueryResult createGroup(List items);

   String getName();
}
