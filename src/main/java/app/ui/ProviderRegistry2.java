/*
 * Resolves short type codes to new message instances by asking a list of packet factories in turn.
 * The first factory that answers a type is cached for it and moved to the front of the list, so
 * later uncached lookups probe it first. The registry registers itself with the error event
 * registry when constructed.
 */
package app.ui;

import gnu.trove.TShortObjectHashMap;

import java.util.ArrayList;

public class ProviderRegistry2 extends ProviderRegistry {
  private ArrayList providers = new ArrayList();
  private TShortObjectHashMap cache = new TShortObjectHashMap(100);

  public ProviderRegistry2() {
    ErrorEvent.REGISTRY.register(this);
  }

  /**
   * Adding a provider leaves the cache untouched, so types already cached keep their factory.
   */
  public synchronized void addProvider(PacketFactory provider) {
    providers.add(provider);
  }

  @Override
  protected ErrorEvent lookupEntry(short type) {
    return (ErrorEvent) findEntry(type);
  }

  public final Message getEntry(short type) {
    return findEntry(type);
  }

  protected Message findEntry(short type) {
    PacketFactory c = findProvider(type);
    if (c == null) {
      return null;
    }
    // A fresh instance is created on every lookup, separate from the one that probing created.
    Message packet = c.create(type);
    assert packet != null;
    return packet;
  }

  // a matching provider is cached and moved to the front of the list
  private synchronized PacketFactory findProvider(short type) {
    PacketFactory factory = (PacketFactory) cache.get(type);
    if (factory == null) {
      for (int i = 0; i < providers.size(); i++) {
        PacketFactory p = (PacketFactory) providers.get(i);
        // A factory answers a type by returning non-null; the instance made while probing is
        // discarded.
        if (p.create(type) != null) {
          cache.put(type, p);
          if (i != 0) {
            providers.set(i, providers.get(0));
            providers.set(0, p);
          }
          factory = p;
          break;
        }
      }
      // Null when no provider creates the type; misses are not cached, so every lookup of that
      // type scans the list again.
      return factory;
    }
    else {
      return factory;
    }
  }
}
