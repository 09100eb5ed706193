/*
 * Extends the name-tree node with a marked flag, which SafeStatusTree uses to mean safe. Child
 * creation is overridden so both add methods create StatusNode children, keeping the whole tree of
 * one type for the casts in SafeStatusTree.
 */
package app.ui;

import gnu.trove.THashMap;

class StatusNode extends PathNode {

  private boolean marked = false;

  StatusNode( byte[] name ) {
    super( name );
  }

  public StatusNode getOrAddChildNode( byte[] data ) {
    // get existing children or create new map
    if ( children == null ) {
      children = new THashMap( 2, (float) 0.75, hashStrategy );
    } else {
      // The cast relies on every child having been added through these methods, and so being a
      // StatusNode.
      StatusNode child = (StatusNode) children.get( data );
      if ( child != null ) {
        return child;
      }
    }
    StatusNode node = new StatusNode( data );
    children.put( data, node );
    return node;
  }

  public boolean isMarked() {
    return marked;
  }

  public void setMarked( boolean dirty ) {
    marked = dirty;
  }

  @Override
  public PathNode getOrAddChild( byte[] path ) {
    return getOrAddChildNode( path );
  }
}
