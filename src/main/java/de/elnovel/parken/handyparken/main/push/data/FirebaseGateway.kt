package de.elnovel.parken.handyparken.main.push.data

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.ReplaySubject

class FirebaseGateway {

  fun instanceIdToken(): Observable<String> {
    // A ReplaySubject keeps the token, so a subscriber that comes after the listener has run (or
    // a retry) still gets it.
    val subject = ReplaySubject.create<String>()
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
