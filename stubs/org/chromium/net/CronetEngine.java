// Stand-in for Cronet's org.chromium.net.CronetEngine (Cronet is not served here). Only the type is
// used: HttpDataSourceProvider checks an engine built through CronetProvider against it.
package org.chromium.net;

public abstract class CronetEngine {
}
