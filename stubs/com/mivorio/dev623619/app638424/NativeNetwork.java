/* Stand-in for an ad network's SDK (see StandInNetwork): loads no ad. */
package com.mivorio.dev623619.app638424;

class NativeNetwork extends StandInNetwork {
}
