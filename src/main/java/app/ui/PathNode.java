/*
 * Models one node of a name tree, holding the node's name as bytes and its children in a Trove map
 * keyed by those byte arrays. The map uses the node's own hashing strategy, is created on first
 * insertion, and a missing map means the node has no children. getOrAddChild looks up a child by
 * name or creates it, findChild only looks, and removeChild deletes by the child's stored name
 * array.
 */
package app.ui;

import gnu.trove.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

class PathNode {

  /**
   * Each node has its own strategy instance, which is handed to its child map.
   */
  protected final ByteArrayHashingStrategy hashStrategy = new ByteArrayHashingStrategy();

  /**
   * byte[] of the name
   */
  protected final byte[] data;

  /**
   * maps byte[] of names to child nodes
   */
  protected THashMap children;

  PathNode( byte[] name ) {
    data = name;
  }

  public Collection getChildren() {
    if ( children == null ) {
      return Collections.emptySet();
    }
    return children.values();
  }

  public int childCount() {
    if ( children == null ) {
      return 0;
    }
    return children.size();
  }

  public PathNode getOrAddChild( byte[] path ) {
    // get existing children or create new map
    if ( children == null ) {
      // A new map starts with capacity 2, and execution falls through to create the first child.
      children = new THashMap( 2, (float) 0.75, hashStrategy );
    } else {
      PathNode child = (PathNode) children.get( path );
      if ( child != null ) {
        return child;
      }
    }
    PathNode node = new PathNode( path );
    // The same array becomes both the map key and the child's data, so removeChild can find the
    // child by node.data.
    children.put( path, node );
    return node;
  }

  public byte[] getData() {
    return data;
  }

  public boolean isLeaf() {
    if ( children == null || children.size() == 0 ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * The node must already have a children map, meaning at least one child was added.
   */
  public boolean removeChild( PathNode node ) {
    if ( children.remove( node.data ) != null ) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public String toString() {

    StringBuilder b = new StringBuilder();
    b.append( "{" )
     .append( StatusTree.bytesToString( data ) )
     .append( ",[" );
    int i = 0;
    for ( Iterator it = getChildren().iterator(); it.hasNext(); i++ ) {
      if ( i > 0 ) {
        b.append( "," );
      }
      b.append( StatusTree.bytesToString( ( (PathNode) it.next() ).getData() ) );
    }
    b.append( "]" )
     .append( "}" );
    return b.toString();
  }

  /**
   * Unlike getOrAddChild, this never creates a node and returns null for an unknown name.
   */
  public PathNode findChild( byte[] path ) {
    if ( children != null ) {
      return (PathNode) children.get( path );
    } else {
      return null;
    }
  }
}
