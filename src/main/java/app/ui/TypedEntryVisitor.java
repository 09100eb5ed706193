/*
 * Filters a walk down to keys of one type byte. Entries whose TypedValue key has a different type
 * are skipped, and matching ones are decoded with the given serializers and passed to the
 * consumer.
 */
package app.ui;

public class TypedEntryVisitor implements PairVisitor {
  private byte id;
  private PairVisitor consumer;
  private Serializer keySerializer;
  private Serializer valueSerializer;

  public TypedEntryVisitor(byte id, Serializer keySerializer, Serializer valueSerializer, PairVisitor consumer) {
    this.id = id;
    this.consumer = consumer;
    this.keySerializer = keySerializer;
    this.valueSerializer = valueSerializer;
  }

  public void accept(TypedValue key, CacheValue value) throws DeserializationException, StopVisitException {
    if (key.getType() == id) {
      consumer.visit(key.getObject(keySerializer), value.decode(valueSerializer));
    }
  }

  public void visit(Object key, Object value) throws DeserializationException, StopVisitException {
    // The casts assume the walk yields TypedValue keys and CacheValue values.
    accept((TypedValue) key, (CacheValue) value);
  }
}
