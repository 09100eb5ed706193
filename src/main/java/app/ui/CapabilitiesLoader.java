/*
 * Background task that prepares a device: it creates the owner's capabilities service if none
 * exists yet, then fetches the product image and loads the children.
 */
package app.ui;

import com.wuala.roof.capabilities.CapabilitiesJNI;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Callable;

class CapabilitiesLoader implements Callable {
  private final InetAddress address;
  final NasDevice owner;

  CapabilitiesLoader(NasDevice owner, InetAddress address){
    this.owner = owner;
    this.address = address;
  }
  
  public Object call() throws IOException{
      if(owner.services==null){
        NasDevice.log.debug("getting ICapabilities for "+address);
        // Built only once, because later calls reuse the service stored on the owner.
        owner.services = new CapabilitiesJNI(address);
      }
 
      owner.fetchProductImage();
      owner.loadChildren();

      return null;
  }
}
