// Stand-in for a Tapjoy purchase or reward request (a type only; none is made here).
package com.tapjoy;

public interface TJActionRequest {
}
