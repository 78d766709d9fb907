package com.elvoto.notely;

import java.io.Serializable;

/**
 * Serializable so notes of every type can share one serialized list.
 */
public abstract class Note implements Serializable{

    //parent class of all note types

}
