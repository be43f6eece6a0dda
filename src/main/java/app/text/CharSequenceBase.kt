/*
 * Empty open class that others can extend; it declares no members.
 */
package app.text

open class CharSequenceBase()
