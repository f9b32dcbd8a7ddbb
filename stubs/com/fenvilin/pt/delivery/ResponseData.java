// Stand-in for Bugtags' internal reply bean, the type argument of ApiRequest.Callback in Agent.sendRequest.
package com.fenvilin.pt.delivery;

public class ResponseData {
}
