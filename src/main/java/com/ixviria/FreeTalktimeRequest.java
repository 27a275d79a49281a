package com.ixviria;

/**
 * The free talktime request whose answer ResponseHandler reads.
 */
final class FreeTalktimeRequest {
}
