package de.elnovel.parken.handyparken.main.push.data

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class FirebaseGateway {

  fun instanceIdToken(): Observable<String> {
    // A PublishSubject replays nothing, so subscribe right after calling or the token is missed.
    val subject = PublishSubject.create<String>()
    FirebaseInstanceId.getInstance()
      .instanceId
      .addOnSuccessListener {
        subject.onNext(it.token)
        subject.onComplete()
      }
      .addOnFailureListener {
        subject.onError(it)
      }

    // share() lets several subscribers use one token request.
    return subject.share()
  }
}
