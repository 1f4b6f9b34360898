/*
 * Adds no fields, so it filters only by the inherited date range, search text and page index.
 */
package com.brarotec.kilometertaxi.remote.dao;

public class SelfTopUpRequest extends PageRequestDto {
}
