/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.ixrefen.compat.progression.client;

public interface ProfessionPreview {
}
