/*
 * Declares an empty, memberless class, usable only through its type or instances.
 */
package app.marker

class Marker
