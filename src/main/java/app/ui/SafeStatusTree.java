/*
 * Records paths known to be safe as marks on StatusNodes below a root named after the folder.
 * markDirty adds the nodes for a path and marks only the last one. containsPath requires that node
 * to exist and be marked, and clearPath unmarks the nodes along a path and prunes the ones left
 * empty. Paths are split one segment at a time through the inherited splitPath.
 */
package app.ui;

public class SafeStatusTree extends StatusTree {

  public SafeStatusTree( String rootName ) {
    super( new StatusNode( toBytes( rootName ) ) );
  }

  @Override
  public void markDirty( String path ) {
    addPath( path, (StatusNode) root );
  }

  private void addPath( String path, StatusNode node ) {
    String[] str = splitPath( path );
    StatusNode child = node.getOrAddChildNode( toBytes( str[0] ) );
    if ( str[1] != null ) {
      addPath( str[1], child );
    } else {
      // Intermediate nodes stay unmarked, so adding "a/b" marks b but not a.
      child.setMarked( true );
    }
  }

  @Override
  public boolean containsPath( String path ) {
    StatusNode node = (StatusNode) findNode( path );
    // A node that exists only as a step toward a deeper marked path does not count as contained.
    if ( node != null && node.isMarked() ) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void clearPath( String path, boolean full ) {
    removePath( path, (StatusNode) root, full );
  }

  private void removePath( String path, StatusNode current, boolean full ) {
    // simply reset mark
    current.setMarked( false );
    String[] s = splitPath( path );
    StatusNode node = (StatusNode) current.findChild( toBytes( s[0] ) );
    if ( node == null ) {
      // path is unknown
      return;
    } else {
      if ( s[1] != null ) {
        // treat node as root
        removePath( s[1], node, full );
        // After the deeper removal, an ancestor that has lost its last child is pruned, and it is
        // already unmarked.
        if ( node.isLeaf() ) {
          current.removeChild( node );
        }
      } else {
        // leaf to remove
        if ( full ) {
          // remove only leaves
          if ( node.isLeaf() ) {
            current.removeChild( node );
          } else {
            node.setMarked( false );
          }
        } else {
          // remove subtree
          current.removeChild( node );
        }
      }
    }
  }
}
