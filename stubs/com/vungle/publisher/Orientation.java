// Stand-in for Vungle's Orientation.
package com.vungle.publisher;

public enum Orientation {
    autoRotate
}
