/*
 * Declares an empty public interface in the resources package, with no members.
 */
package br.com.meldaria.nfe.resources;

public interface SanNFeResourcePackage
{
}
