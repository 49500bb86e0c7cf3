package com.elroro.core

/**
 * Response type of an endpoint whose answer carries no data the caller reads.
 */
class EmptyResponse
